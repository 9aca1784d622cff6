/*
 * Holds one immutable snapshot of the edit-widget screen: loaded stations, settings, current
 * search text, the page reached with an end flag, and a loading flag.
 */
package nextstack.org.tidesweather.ui.activity.states

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseState

data class EditWidgetState(
    val stations: List<Station>,
    val settings: Settings,
    val inputSearch: String,
    val page: Int,
    val endReached: Boolean,
    val isLoading: Boolean
): BaseState {
    companion object {
        /**
         * Starting values before any search: no stations, an empty query, page 0, not loading, not
         * at the end, and Settings.default; later states come from copy() of this data class.
         */
        val initial = EditWidgetState(
            stations = emptyList(),
            settings = Settings.default,
            inputSearch = "",
            page = 0,
            endReached = false,
            isLoading = false
        )
    }
}
