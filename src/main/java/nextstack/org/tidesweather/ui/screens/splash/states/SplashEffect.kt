/*
 * These are one-shot effects the splash screen emits: three navigation targets and two update
 * prompts, of which only the soft-update prompt carries a destination for later navigation.
 */
package nextstack.org.tidesweather.ui.screens.splash.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.utils.update.AppUpdateInfo

sealed class SplashEffect : BaseEffect {
    object NavigateToOnboarding : SplashEffect()
    data class NavigateToDetail(val stationId: String, val selectedTab: String? = null) : SplashEffect()
    object NavigateToExplore : SplashEffect()
    data class ShowForceUpdate(val info: AppUpdateInfo) : SplashEffect()
    data class ShowSoftUpdate(val info: AppUpdateInfo, val destination: SplashDestination) : SplashEffect()
}
