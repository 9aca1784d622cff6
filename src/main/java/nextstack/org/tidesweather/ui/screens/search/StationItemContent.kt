/*
 * Draws one row of the station search results and drives paging. Before drawing the row, it asks
 * for the next page if more pages may remain. Clicks and favorite toggles on the row are forwarded
 * as search events, and dividers separate the rows.
 */
package nextstack.org.tidesweather.ui.screens.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.search.states.SearchEvent
import nextstack.org.tidesweather.ui.screens.search.states.SearchState
import nextstack.org.tidesweather.ui.theme.getBorder

internal class StationItemContent(private val items: List<Station>,
                                  private val state: SearchState,
                                  private val onAction: (SearchEvent) -> Unit): LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, row: Int, composer: Composer, changed: Int) {
        val station = items[row]
        // For example, with 20 loaded stations, rows 19 and above send LoadNext. No request is
        // sent once endReached is set or while isLoading is true.
        if (row >= state.stations.size - 1 && !state.endReached && !state.isLoading) {
            onAction(SearchEvent.LoadNext)
        }
        StationSearchRow(
            station = station,
            onClick = { onAction(SearchEvent.OnItemClick(station)) },
            onFavorite = { onAction(SearchEvent.OnToggleFavorite(station)) },
            modifier = Modifier.fillMaxWidth()
        )
        // No divider is drawn after the last station held in state.
        if (row != state.stations.lastIndex) {
            Divider(
                color = MaterialTheme.colors.getBorder(),
                thickness = Dp(0.5f)
            )
        }
    }
}
