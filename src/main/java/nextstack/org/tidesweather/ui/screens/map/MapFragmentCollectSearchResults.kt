/*
 * Holds a station picked in search and forwards it to the view model through the select helper.
 * The forwarding waits until the fragment's view lifecycle is at least resumed, and is cancelled
 * if that lifecycle is destroyed first.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.lifecycle.whenResumed
import nextstack.org.common.models.station.Station

class MapFragmentCollectSearchResults(
    private val fragment: MapFragment,
    private val station: Station
) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.whenResumed {
            MapFragmentCollectSearchResultsSelect(
                station = station,
                fragment = fragment
            ).sendSearchResult()
        }
    }
}
