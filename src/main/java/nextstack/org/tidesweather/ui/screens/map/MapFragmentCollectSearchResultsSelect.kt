/*
 * Turns a station picked in search into an OnSearchResult event for the map view model.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent

class MapFragmentCollectSearchResultsSelect(
    private val station: Station,
    private val fragment: MapFragment
) {
    fun sendSearchResult() {
        // A station whose id is null sends no event at all.
        station.id?.let {
            fragment.viewModel.sendEvent(
                MapEvent.OnSearchResult(
                    id = it
                )
            )
        }
    }
}
