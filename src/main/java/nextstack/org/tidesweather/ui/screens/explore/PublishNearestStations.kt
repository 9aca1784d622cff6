/*
 * Publishes a successful nearest-stations result into the explore state. It clears every offline
 * and loading flag, and stores favorites, download statuses and outdated station ids along with
 * the stations.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.runtime.toMutableStateList
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus

internal fun ExploreViewModel.publishNearestStations(
    normalizedStations: List<Station>,
    isUserRefresh: Boolean,
    favorites: List<Station>,
    downloadStatuses: Map<String, DownloadStatus>,
    outdatedStations: Set<String>
) {
    // isRefreshing is reset only for a user refresh; in any other case the current value is kept,
    // so a true value stays true.
    obtainState {
        it.copy(
            data = normalizedStations.toMutableStateList(),
            isOnline = true,
            isShowingOfflineStations = false,
            hideStationsWhileOffline = false,
            hasLoadedNearestStations = true,
            pinnedStations = favorites,
            isLoadingNearestStations = false,
            isRefreshing = if (isUserRefresh) false else it.isRefreshing,
            stationDownloadStatus = downloadStatuses,
            outdatedStationIds = outdatedStations
        )
    }
}
