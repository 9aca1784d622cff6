/*
 * Holds the explore screen's whole UI snapshot as a BaseState data class whose properties are all
 * val, so a changed state is a new instance, for example built with the generated copy. The
 * companion's initial value is the starting snapshot.
 */
package nextstack.org.tidesweather.ui.screens.explore.states

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.base.BaseState

/**
 * initial passes its thirteen values by position, so reordering these properties, or inserting one
 * before isRefreshing, silently shifts which value lands where. That is risky because many
 * neighbours share the Boolean type. downloadStatuses and outdatedStations come last with defaults
 * so callers may omit them.
 */
data class ExploreState(
    val data: List<Station>,
    val nearestCount: Int,
    val settings: Settings,
    val showLoginDialog: Boolean,
    val isLocationEnabled: Boolean,
    val isPremiumUser: Boolean,
    val isNetworkAvailable: Boolean,
    val isShowingOfflineStations: Boolean,
    val hideStationsWhileOffline: Boolean,
    val isShowingNearestStations: Boolean,
    val favoriteStations: List<Station>,
    val isLoadingNearestStations: Boolean,
    val isRefreshing: Boolean,
    val downloadStatuses: Map<String, DownloadStatus> = emptyMap(),
    val outdatedStations: Set<String> = emptySet(),
) : BaseState {
    companion object {
        /**
         * Arguments are positional: location and network start true, premium false until it is read, and
         * isLoadingNearestStations starts true. downloadStatuses and outdatedStations keep their
         * empty defaults.
         */
        val initial = ExploreState(
            emptyList(),
            0,
            Settings.default,
            false,
            true,
            false,
            true,
            false,
            false,
            false,
            emptyList(),
            true,
            false
        )
    }
}
