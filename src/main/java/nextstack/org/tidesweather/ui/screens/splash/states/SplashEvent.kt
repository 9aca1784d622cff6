/*
 * Defines the splash screen's Start event, which carries the onboarding status and an optional
 * deep-link station and tab.
 */
package nextstack.org.tidesweather.ui.screens.splash.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class SplashEvent : BaseEvent {
    data class Start(val isOnboardingCompleted: Boolean, val deepLinkStationId: String?, val deepLinkSelectedTab: String? = null) : SplashEvent()
}
