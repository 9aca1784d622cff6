package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

/**
 * Per-tab day-selection state.
 */
data class TabDaySelectionState(
    val snappedIndex: Int,
    val currentDayIndex: Int,
    val jumpToToday: Boolean,
)
