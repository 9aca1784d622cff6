/*
 * User actions the reset-password screen sends to its view model: going back, submitting, and each
 * edit of the email text.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class ResetPasswordEvent : BaseEvent {
    object OnBack : ResetPasswordEvent()
    object OnSendEmail : ResetPasswordEvent()
    class OnNewEmail(val email: String) : ResetPasswordEvent()
}
