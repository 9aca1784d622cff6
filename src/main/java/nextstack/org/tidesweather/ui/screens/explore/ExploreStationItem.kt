/*
 * Supplies the lazy-list item content for one explore station row. StationListItem returns a
 * lambda that receives the item index, and ExploreStationItem then looks up that station. It reads
 * the station's download status, outdated flag and settings from the shared state, and routes
 * tide, favourite and download taps back as ExploreEvents through onAction.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.components.TideItem
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

internal fun StationListItem(
    stationList: List<Station>,
    state: ExploreState,
    onAction: (ExploreEvent) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index -> ExploreStationItem(index, stationList, state, onAction) }

context(scope: LazyItemScope)
@Composable
private fun ExploreStationItem(
    index: Int,
    stationList: List<Station>,
    state: ExploreState,
    onAction: (ExploreEvent) -> Unit,
) {
    // The index must lie within stationList's bounds, or the lookup throws.
    val station = stationList[index]
    // A null station id is replaced so it can still be used as a key in the status map and
    // outdated set below.
    val id = station.id.orEmpty()
    // Only in nearest-stations mode does the moon depend on the station having extreme points. For
    // example, a null or empty extremePoints list hides the moon there, while every other mode
    // always shows it.
    val hasExtremePoints =
        if (state.isShowingNearestStations) {
            !station.extremePoints.isNullOrEmpty()
        } else {
            true
        }
    // A station with no entry in downloadStatuses is shown as IDLE.
    val status = state.downloadStatuses[id] ?: DownloadStatus.IDLE
    val isOutdated = id in state.outdatedStations
    TideItem(
        station = station,
        canShowMoon = hasExtremePoints,
        settings = state.settings,
        onTide = { onAction(ExploreEvent.OnTideItem(it)) },
        onFavorite = { onAction(ExploreEvent.OnFavorite(it)) },
        downloadStatus = status,
        isOutdated = isOutdated,
        isPremium = state.isPremiumUser,
        showFavorite = true,
        onDownload = { onAction(ExploreEvent.OnDownload(it)) },
    )
}
