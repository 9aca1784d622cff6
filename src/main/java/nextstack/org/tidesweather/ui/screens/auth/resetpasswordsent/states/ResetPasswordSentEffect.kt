/*
 * One-shot navigation effects the reset-password-sent screen emits: step back, or return to
 * sign-in.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states

import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class ResetPasswordSentEffect : BaseEffect {
    object NavigateBack : ResetPasswordSentEffect()
    object NavigateBackToSignIn : ResetPasswordSentEffect()
}
