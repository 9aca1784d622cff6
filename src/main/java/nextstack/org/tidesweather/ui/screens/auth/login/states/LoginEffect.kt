/*
 * Sealed BaseEffect hierarchy for the login screen, so a `when` over it can be exhaustive; cases
 * without data are singleton objects, and only Loading and Error carry a value.
 */
package nextstack.org.tidesweather.ui.screens.auth.login.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class LoginEffect : BaseEffect {
    object NavigateAsGuest : LoginEffect()

    object NavigateAsUser : LoginEffect()

    object NavigateBack : LoginEffect()

    object NavigateToRegister : LoginEffect()

    object NavigateToResetPassword : LoginEffect()

    object NavigateToTermsOfUse : LoginEffect()

    object NavigateToPrivacyPolicy : LoginEffect()

    /**
     * A plain class, not a data class, so two Loading instances holding the same state compare by
     * identity, not equal.
     */
    class Loading(val loading: LoadingStates) : LoginEffect()

    class Error(val error: ErrorStates) : LoginEffect()

    object OpenFacebookFlow : LoginEffect()

    object OpenGoogleFlow : LoginEffect()
}
