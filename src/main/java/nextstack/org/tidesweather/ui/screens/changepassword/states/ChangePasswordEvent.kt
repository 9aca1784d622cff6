/*
 * Lists the inputs the screen sends to the view model: text for each of the three password fields,
 * a change request and a back press.
 */
package nextstack.org.tidesweather.ui.screens.changepassword.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class ChangePasswordEvent : BaseEvent {
    class OnCurrentPassword(val password: String): ChangePasswordEvent()
    class OnNewPassword(val password: String): ChangePasswordEvent()
    class OnConfirmNewPassword(val password: String): ChangePasswordEvent()
    object OnChange: ChangePasswordEvent()
    object OnBack: ChangePasswordEvent()
}
