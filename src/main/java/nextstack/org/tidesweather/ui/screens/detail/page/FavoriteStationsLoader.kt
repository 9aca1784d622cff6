package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

internal fun DetailViewModel.loadFavoriteStations(favorites: List<Station>) {
    val recentStations = (stateUi.value as DetailState).recentStations
    // Both menus depend on both lists, so the recent menu is rebuilt with the current recents.
    val (favoriteMenu, recentMenu) = buildStationMenuLists(favorites, recentStations)
    obtainState {
        it.copy(
            favoriteStations = favorites,
            favoriteMenu = favoriteMenu,
            recentMenu = recentMenu
        )
    }
}
