/*
 * Applies the online, loaded and not-loading flags that publishNearestStations sets, without
 * touching the station list.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal fun ExploreViewModel.updateNearestStationsLoading() {
    obtainState { state ->
        state.copy(
            isOnline = true,
            isShowingOfflineStations = false,
            hideStationsWhileOffline = false,
            hasLoadedNearestStations = true,
            isLoadingNearestStations = false
        )
    }
}
