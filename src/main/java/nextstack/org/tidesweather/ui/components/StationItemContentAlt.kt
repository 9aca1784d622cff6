/*
 * Draws the station at a list index as a StationRow, with its title, or an empty string when the
 * title is null, and a click handler.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import nextstack.org.common.models.station.Station

private class StationItemContentAlt(
    private val items: List<Station>,
    private val onStationClick: (Station) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val station = items[index]
        StationRow(
            station.title ?: "",
            remember(onStationClick, station) {
                StationClickSecond(onStationClick, station)
            },
        )
    }
}
