/*
 * Replaces the map state's filtered station list with a precomputed list through the view model's
 * obtainState updater.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.tidesweather.ui.model.StationMapItem

class ApplyFilteredStationsUpdate(
    private val model: MapViewModel,
    private val filteredStations: List<StationMapItem>
) {
    operator fun invoke() {
        model.obtainState { current ->
            current.copy(filteredStations = filteredStations)
        }
    }
}
