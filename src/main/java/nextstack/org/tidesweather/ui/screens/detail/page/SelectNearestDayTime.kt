/*
 * Maps a tapped chart point to the matching available time and moves the selection toward it by at
 * most one index.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.findAvailableTimeIndex

internal suspend fun selectNearestDayTime(
    chartPoints: List<ExtremePoint>,
    index: Int,
    availableTimes: List<String>,
    selectedIndex: Int,
    onDayTimeSelected: (Int) -> Unit
) {
    // An out-of-range index returns quietly without calling onDayTimeSelected.
    val selectedPoint = chartPoints.getOrNull(index) ?: return
    val newIndex = findAvailableTimeIndex(availableTimes, selectedPoint.time)
    if (newIndex >= 0) {
        // Move at most one step away from the current selection
        val clamped = newIndex.coerceIn(selectedIndex - 1, selectedIndex + 1)
        onDayTimeSelected(clamped)
    }
}
