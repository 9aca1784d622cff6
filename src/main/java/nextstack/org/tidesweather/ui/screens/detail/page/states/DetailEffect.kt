/*
 * Lists the one-off effects the detail screen reacts to: navigation targets, in-app review prompts
 * for three occasions, and error, loading and success messages. The objects carry no data. The
 * classes carry what the receiver needs, such as a station id and tab, a station, or a premium
 * entry point.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class DetailEffect : BaseEffect {
    object NavigateBack : DetailEffect()
    object NavigateToExplore : DetailEffect()
    object NavigateToMore : DetailEffect()
    object NavigateToSearch : DetailEffect()
    object NavigateToLogin : DetailEffect()
    object NavigateToSettingBottomSheet : DetailEffect()
    object RequestInAppReviewForFavorites : DetailEffect()
    object RequestInAppReviewForUnlimitedStationAccess : DetailEffect()
    object RequestInAppReviewForOfflineDownload : DetailEffect()
    class Error(val errorStates: ErrorStates) : DetailEffect()
    class Loading(val loadingState: LoadingStates) : DetailEffect()
    class ShowSuccess(val title: String) : DetailEffect()
    class NavigateToStationDetail(val stationId: String, val selectedTab: String) : DetailEffect()
    class NavigateToStationLocation(val station: Station) : DetailEffect()
    class NavigateToPremium(val entryPoint: String) : DetailEffect()
}
