/*
 * One-time effects that the search view model emits for its screen to act on: mostly navigation,
 * plus error, loading and in-app review signals.
 */
package nextstack.org.tidesweather.ui.screens.search.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class SearchEffect : BaseEffect {
    class NavigateToDetail(val id: String, val region: String?) : SearchEffect()
    object NavigateBack : SearchEffect()
    class Error(val errorState: ErrorStates) : SearchEffect()
    class Loading(val state: LoadingStates) : SearchEffect()
    /**
     * Hands the chosen station back to the screen that opened search, instead of opening the
     * station's detail.
     */
    class NavigateBackWithResult(val result: Station) : SearchEffect()
    object NavigateToAddStation : SearchEffect()
    object NavigateToLogin : SearchEffect()
    object RequestInAppReviewForFavorites : SearchEffect()
}
