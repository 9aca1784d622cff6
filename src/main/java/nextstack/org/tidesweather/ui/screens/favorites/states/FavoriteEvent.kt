/*
 * User actions on the favourites screen: loading the next page, answering the login request,
 * opening a station and pressing its favourite control.
 */
package nextstack.org.tidesweather.ui.screens.favorites.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class FavoriteEvent : BaseEvent {
    object LoadNext : FavoriteEvent()
    object OnLoginRequestApproved : FavoriteEvent()
    object OnLoginRequestCanceled : FavoriteEvent()
    class OnTideItem(val station: Station) : FavoriteEvent()
    class OnFavorite(val station: Station) : FavoriteEvent()
}
