/*
 * Immutable screen state holding one animation flag; the initial state starts with animation
 * enabled.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states

import nextstack.org.tidesweather.ui.base.BaseState

data class ResetPasswordSentState (
    val animate: Boolean
) : BaseState {
    companion object {
        val initial = ResetPasswordSentState(true)
    }
}
