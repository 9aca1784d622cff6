/*
 * Maps the confirmation screen's two UI events to navigation effects and changes no state. The
 * screen calls sendEvent on each tap, and each branch passes one effect to sendEffect from
 * BaseViewModel.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent

import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentEffect
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentEvent
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentState

class ResetPasswordSentViewModel : BaseViewModel<
        ResetPasswordSentState,
        ResetPasswordSentEffect,
        ResetPasswordSentEvent>(
    initialState = ResetPasswordSentState.initial
) {

    override fun sendEvent(event: ResetPasswordSentEvent) {
        when (event) {
            ResetPasswordSentEvent.OnBack -> {
                // Back returns to the previous screen, while OK goes to sign-in, so the two
                // buttons can end on different screens.
                sendEffect(ResetPasswordSentEffect.NavigateBack)
            }

            ResetPasswordSentEvent.OnOk -> {
                sendEffect(ResetPasswordSentEffect.NavigateBackToSignIn)
            }
        }
    }
}
