/*
 * Defines every one-off outcome the explore screen can emit as a BaseEffect: navigation targets, a
 * location prompt, success, error and loading notices, and in-app review requests. Cases without
 * data are singleton objects, and cases with a payload are classes, so a when over ExploreEffect
 * can be exhaustive.
 */
package nextstack.org.tidesweather.ui.screens.explore.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class ExploreEffect : BaseEffect {

    object NavigateToMore : ExploreEffect()
    class NavigateToPremium(val entryPoint: String) : ExploreEffect()
    object NavigateToLogin : ExploreEffect()
    object NavigateToSearch : ExploreEffect()
    object NavigateToMap : ExploreEffect()
    object NavigateToSettingBottomSheet : ExploreEffect()

    class NavigateToTideDetail(val station: Station) : ExploreEffect()

    object EnableLocation : ExploreEffect()

    class ShowSuccess(val title: String) : ExploreEffect()

    class Error(val errorStates: ErrorStates) : ExploreEffect()
    class Loading(val loadingState: LoadingStates) : ExploreEffect()

    object RequestInAppReviewForFavorites : ExploreEffect()
    object RequestInAppReviewForOfflineDownload : ExploreEffect()
}
