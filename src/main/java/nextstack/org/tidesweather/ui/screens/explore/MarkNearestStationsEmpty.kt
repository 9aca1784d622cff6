/*
 * Records a finished nearest-stations load as online, with no offline fallback, but only when the
 * current station list is empty.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal fun ExploreViewModel.markNearestStationsEmpty() {
    if (stateUi.value.data.isEmpty()) {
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
}
