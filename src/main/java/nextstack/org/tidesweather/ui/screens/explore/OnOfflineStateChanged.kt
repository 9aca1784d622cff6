/*
 * Always records network availability, then reloads stations when online or falls back to offline
 * stations when not.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun ExploreViewModel.onOfflineStateChanged(isOnline: Boolean) {
    obtainState { state ->
        state.copy(isNetworkAvailable = isOnline)
    }

    if (isOnline) {
        // If offline stations were shown or hidden, recovery goes through refreshRecentStations
        // instead of a location lookup.
        if (stateUi.value.isShowingOfflineStations || stateUi.value.hideStationsWhileOffline) {
            refreshRecentStations()
            return
        }

        val latitude = lastKnownLatitude
        val longitude = lastKnownLongitude
        // Without both coordinates, no nearest-stations request is made.
        if (latitude != null && longitude != null) {
            getNearestStations(latitude, longitude)
        }
        return
    }

    // If no offline stations can be shown, the list is hidden and loading stops.
    if (!tryShowOfflineStations()) {
        obtainState { state ->
            state.copy(
                isShowingOfflineStations = false,
                hideStationsWhileOffline = true,
                isLoadingNearestStations = false
            )
        }
    }
}
