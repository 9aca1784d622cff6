/*
 * Holds the change-password screen's three typed passwords and whether its change button is
 * enabled.
 */
package nextstack.org.tidesweather.ui.screens.changepassword.states

import nextstack.org.tidesweather.ui.base.BaseState

data class ChangePasswordState(
    val oldPassword: String,
    val newPassword: String,
    val confirmNewPassword: String,
    val isChangeButtonEnabled: Boolean,
) : BaseState {
    companion object {
        /**
         * Starts with empty fields and the button enabled.
         */
        val initial = ChangePasswordState("","","",true)
    }
}
