/*
 * User actions that the search screen sends to its view model: query input and clearing, station
 * taps and favourites, paging with LoadNext, and the answer to the login prompt.
 */
package nextstack.org.tidesweather.ui.screens.search.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class SearchEvent : BaseEvent {
    class OnInputNewSearch(val search: String) : SearchEvent()
    class OnItemClick(val station: Station) : SearchEvent()
    class OnToggleFavorite(val station: Station) : SearchEvent()
    object OnCancel : SearchEvent()
    object OnClearSearchInput : SearchEvent()
    object OnSearchDone : SearchEvent()
    object LoadNext : SearchEvent()
    object OnSuggestStation : SearchEvent()
    object OnLoginRequestApproved : SearchEvent()
    object OnLoginRequestCanceled : SearchEvent()
}
