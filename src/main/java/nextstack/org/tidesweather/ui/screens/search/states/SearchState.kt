package nextstack.org.tidesweather.ui.screens.search.states

import androidx.annotation.StringRes
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseState

data class SearchState(
    val stations: List<Station>,
    val inputSearch: String,
    val page: Int,
    val endReached: Boolean,
    val isLoading: Boolean,
    // null while the recent stations are loading
    val recentStations: List<Station>?,
    val showLoginMessage: Boolean,
    @StringRes val loginMessageRes: Int,
    // Opened from the map: a chosen station goes back to it instead of opening its detail
    val returnResult: Boolean
) : BaseState {
    companion object {
        val initial = SearchState(
            stations = emptyList(),
            inputSearch = "",
            page = 0,
            endReached = false,
            isLoading = false,
            recentStations = null,
            showLoginMessage = false,
            loginMessageRes = R.string.label_please_log_in_to_add_a_station_as_a_favorite,
            returnResult = false
        )
    }
}
