/*
 * User actions on the reset-password-sent screen: confirming with OK, or going back.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class ResetPasswordSentEvent : BaseEvent {
    object OnOk : ResetPasswordSentEvent()
    object OnBack : ResetPasswordSentEvent()
}
