/*
 * One-off outputs from the reset-password view model to its screen: back navigation, navigation to
 * the email-sent step, an error message, and a loading start or finish signal.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class ResetPasswordEffect : BaseEffect {
    object NavigateBack : ResetPasswordEffect()
    class Error(val state: ErrorStates) : ResetPasswordEffect()
    class Loading(val state: LoadingStates) : ResetPasswordEffect()
    object NavigateToEmailSent : ResetPasswordEffect()
}
