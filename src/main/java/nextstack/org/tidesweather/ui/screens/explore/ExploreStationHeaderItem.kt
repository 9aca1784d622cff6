/*
 * Renders the section header for the explore station list and picks its label from the screen
 * mode. It must be called inside a LazyItemScope, so it only appears as an item of a lazy list.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

context(scope: LazyItemScope)
@Composable
internal fun SectionHeaderItem(
    isOfflineStationsMode: Boolean,
    state: ExploreState,
) {
    StationSectionHeader(
        label =
            stringResource(
                when {
                    // Offline mode is checked first, so it wins even when isShowingNearestStations
                    // is also true. The recent-stations label is used only when both flags are
                    // false.
                    isOfflineStationsMode -> R.string.label_offline_stations
                    state.isShowingNearestStations -> R.string.label_nearest_stations
                    else -> R.string.label_recent_stations
                },
            ),
    )
}
