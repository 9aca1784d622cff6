/*
 * Draws one row of the recent-stations lazy list: a clickable title-and-region row that sends an
 * item-click event, then a thin border-colored divider between rows.
 */
package nextstack.org.tidesweather.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.search.states.SearchEvent
import nextstack.org.tidesweather.ui.theme.getBorder

internal class RecentItemContent (
    private val items: List<Station>,
    private val onAction: (SearchEvent) -> Unit,
    private val recents: List<Station>
): LazyItemScope.(Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, row: Int, composer: Composer, changed: Int) {
        val station = items[row]
        // A null station title is shown as an empty string.
        RecentStationRow(
            title = station.title ?: "",
            region = station.region,
            modifier = Modifier.clickable {
                onAction(SearchEvent.OnItemClick(station))
            }
        )
        // Rows are read from items, but the last-row check uses recents' last index, so no divider
        // is drawn only at that index.
        if (row != recents.lastIndex) {
            Divider(
                color = MaterialTheme.colors.getBorder(),
                thickness = Dp(0.5f)
            )
        }
    }
}
