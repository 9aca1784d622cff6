package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

internal fun DetailViewModel.loadRecentStations(recentStations: List<Station>) {
    val currentState = stateUi.value as DetailState
    // Both menus are rebuilt, pairing the new recents with the favorites already in state.
    val (favoriteMenu, recentMenu) = buildStationMenuLists(
        currentState.favoriteStations, recentStations
    )
    obtainState {
        it.copy(
            recentStations = recentStations,
            favoriteMenu = favoriteMenu,
            recentMenu = recentMenu
        )
    }
}
