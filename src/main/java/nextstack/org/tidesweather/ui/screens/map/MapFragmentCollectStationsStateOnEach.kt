/*
 * Applies a new station list to the map, first showing the no-favorites dialog when the list is
 * empty and the favorites filter is selected.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType

class MapFragmentCollectStationsStateOnEach constructor(
    private val fragment: MapFragment
) {

    fun onStations(stations: List<StationMapItem>) {
        if (stations.isEmpty() && fragment.viewModel.selectedFilterTypes.contains(MapFilterType.FAVORITES)) {
            fragment.showNoFavoritesDialog()
        }
        // Cluster items are updated in every case, including an empty list.
        fragment.updateClusterItems(stations)
    }
}
