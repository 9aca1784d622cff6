/*
 * One-shot effects of the favourites screen: an error or loading state to show, opening a
 * station's detail, and going to login.
 */
package nextstack.org.tidesweather.ui.screens.favorites.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class FavoriteEffect : BaseEffect {
    class Error(val state: ErrorStates) : FavoriteEffect()
    class Loading(val state: LoadingStates) : FavoriteEffect()
    class NavigateToDetail(val station: Station) : FavoriteEffect()
    object NavigateToLogin : FavoriteEffect()
}
