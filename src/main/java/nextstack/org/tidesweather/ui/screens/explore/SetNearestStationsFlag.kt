/*
 * Sets isLoadingNearestStations to true and changes no other field.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal fun ExploreViewModel.setNearestStationsFlag() {
    obtainState { state ->
        state.copy(isLoadingNearestStations = true)
    }
}
