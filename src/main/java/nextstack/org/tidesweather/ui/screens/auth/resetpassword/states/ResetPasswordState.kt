/*
 * Holds the reset-password screen's state: the typed email, the send button's disabled colour, and
 * field errors. The view model swaps in a copy on each change.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword.states

import androidx.compose.ui.graphics.Color
import nextstack.org.common.models.error.Errors
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.theme.darkGrey4

data class ResetPasswordState(
    val email: String,
    val sendButtonDisabledColor: Color?,
    val errors: List<Errors>
) : BaseState {
    companion object {
        /**
         * Starts with an empty email and darkGrey4 set, the same colour the view model gives an
         * invalid email.
         */
        val initial = ResetPasswordState(
            email = "",
            sendButtonDisabledColor = darkGrey4,
            errors = mutableListOf()
        )
    }
}
