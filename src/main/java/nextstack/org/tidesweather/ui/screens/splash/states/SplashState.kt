/*
 * Holds the splash screen's UI state: a single started flag that begins as false.
 */
package nextstack.org.tidesweather.ui.screens.splash.states

import nextstack.org.tidesweather.ui.base.BaseState

data class SplashState(
    val isStarted: Boolean,
) : BaseState {
    companion object {
        val initial = SplashState(
            isStarted = false,
        )
    }
}
