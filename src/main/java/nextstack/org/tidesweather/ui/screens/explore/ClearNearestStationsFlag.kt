/*
 * Sets isLoadingNearestStations to false; every other state field keeps its value.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal fun ExploreViewModel.clearNearestStationsFlag() {
    obtainState { state ->
        state.copy(isLoadingNearestStations = false)
    }
}
