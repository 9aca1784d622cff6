/*
 * Holds everything the registration form renders, and the view model changes it only by copying.
 * initial starts with empty fields, no errors, agreement unchecked and a null button colour,
 * meaning default styling.
 */
package nextstack.org.tidesweather.ui.screens.auth.register.states

import androidx.compose.ui.graphics.Color
import nextstack.org.common.models.error.Errors
import nextstack.org.tidesweather.ui.base.BaseState

data class RegisterState(
    val email: String,
    val fullName: String,
    val password: String,
    val repeatPassword: String,
    val errors: List<Errors>,
    val isAgree: Boolean,
    val createButtonBackgroundColor: Color?
): BaseState {
    companion object {

        val initial = RegisterState(
            email = "",
            fullName = "",
            password = "",
            repeatPassword = "",
            errors = mutableListOf(),
            isAgree = false,
            createButtonBackgroundColor = null
        )
    }
}
