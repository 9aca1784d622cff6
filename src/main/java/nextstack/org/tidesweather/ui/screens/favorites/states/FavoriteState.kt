/*
 * Favourites screen state: the stations loaded so far, the settings they are shown with, paging
 * flags and the login request. The initial value starts at page 0 with nothing loaded and every
 * flag false.
 */
package nextstack.org.tidesweather.ui.screens.favorites.states

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseState

data class FavoriteState(
    val stations: List<Station>,
    val settings: Settings,
    val page: Int,
    val isEndReached: Boolean,
    val isLoading: Boolean,
    val showLoginRequest: Boolean
) : BaseState {
    companion object {
        val initial = FavoriteState(
            stations = emptyList(),
            settings = Settings.default,
            page = 0,
            isEndReached = false,
            isLoading = false,
            showLoginRequest = false
        )
    }
}
