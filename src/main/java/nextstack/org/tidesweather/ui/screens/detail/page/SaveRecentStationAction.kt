package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

internal suspend fun DetailViewModel.saveRecentStationAction(station: Station) {
    // Fills the region from stationRegion only when the station has none; an existing region is
    // kept.
    val stationToSave = if (station.region == null && stationRegion != null)
        station.copy(region = stationRegion) else station
    addRecentStationUseCase.invoke(stationToSave)
    // Read after the add; an empty flow yields an empty list.
    val recentStations: List<Station> = getRecentStationsUseCase.invoke().firstOrNull() ?: listOf()
    // State changes are applied on the Main dispatcher.
    withContext(Dispatchers.Main) {
        val favorites = (stateUi.value as DetailState).favoriteStations
        val (localLists, regionLists) = buildStationMenuLists(favorites, recentStations)
        obtainState {
            it.copy(
                lastFetchStations = recentStations,
                recentStationLists = localLists,
                regionalStationLists = regionLists,
            )
        }
    }
}
