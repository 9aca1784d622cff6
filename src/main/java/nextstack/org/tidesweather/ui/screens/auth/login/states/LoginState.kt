/*
 * Immutable data class holding the login form's fields, errors and sign-in availability; updates
 * are made as new instances, such as copies of `initial`.
 */
package nextstack.org.tidesweather.ui.screens.auth.login.states

import androidx.compose.ui.graphics.Color
import nextstack.org.common.models.error.Errors
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.theme.darkGrey4

data class LoginState(
    val username: String,
    val password: String,
    val errors: List<Errors>,
    val loginButtonDisabledColor: Color?,
    val isGoogleSignInEnabled: Boolean,
    val isFacebookSignInEnabled: Boolean,
) : BaseState {
    companion object {
        /**
         * Starting state: empty credentials, no errors, both social sign-ins enabled and the
         * disabled button colour set to darkGrey4; the list is exposed only as a read-only List.
         */
        val initial: LoginState =
            LoginState(
                username = "",
                password = "",
                errors = mutableListOf(),
                loginButtonDisabledColor = darkGrey4,
                isGoogleSignInEnabled = true,
                isFacebookSignInEnabled = true,
            )
    }
}
