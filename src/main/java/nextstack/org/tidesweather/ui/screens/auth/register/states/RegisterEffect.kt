/*
 * Lists the one-off outputs RegisterViewModel sends to the screen: an error or a loading status
 * carrying a payload, and navigation targets as payload-free singletons.
 */
package nextstack.org.tidesweather.ui.screens.auth.register.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class RegisterEffect: BaseEffect {
    class Error(val error: ErrorStates) : RegisterEffect()

    class Loading(val loading: LoadingStates) : RegisterEffect()

    object NavigateBack: RegisterEffect()

    object NavigateToHome: RegisterEffect()

    object NavigateToPrivacyPolicy: RegisterEffect()

    object NavigateToSignIn: RegisterEffect()

    object NavigateToTermsOfUse: RegisterEffect()
}
