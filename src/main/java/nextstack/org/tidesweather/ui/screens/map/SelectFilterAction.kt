/*
 * Builds the station list for the chosen map filters and publishes it as filteredStations on the
 * main dispatcher. ALL copies every station from the current state and ignores the other filters.
 * Otherwise the nearest and favorite stations are loaded, mapped and merged.
 */
package nextstack.org.tidesweather.ui.screens.map

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType

class SelectFilterAction(
    private val filterTypes: List<MapFilterType>,
    private val model: MapViewModel
) {
    suspend operator fun invoke() {
        val allResults = mutableListOf<StationMapItem>()
        if (filterTypes.contains(MapFilterType.ALL)) {
            allResults.addAll(model.stateUi.value.stations)
        } else {
            val filteredResults = mutableListOf<StationMapItem>()

            if (filterTypes.contains(MapFilterType.NEAREST)) {
                val nearestStations = model.loadNearestStations()
                filteredResults.addAll(nearestStations.map { model.stationToStationMapItemMapper(it) })
            }

            if (filterTypes.contains(MapFilterType.FAVORITES)) {
                val favoriteStations = model.loadFavoriteStations()
                filteredResults.addAll(favoriteStations.map { model.stationToStationMapItemMapper(it) })
            }

            // distinctBy keeps the first item for each id, so a station that is both nearest and
            // favorite stays in its nearest position. An empty filter list publishes an empty
            // list.
            allResults.addAll(filteredResults.distinctBy { it.id }.toList())
        }

        withContext(Dispatchers.Main) {
            ApplyFilteredStationsUpdate(model, allResults).invoke()
        }
    }
}
