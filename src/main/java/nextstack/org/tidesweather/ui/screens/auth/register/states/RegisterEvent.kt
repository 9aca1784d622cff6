/*
 * Lists the inputs the registration screen sends to RegisterViewModel.sendEvent: classes carrying
 * a new field or checkbox value, and payload-free objects for button taps and for the OnValidate
 * request that recomputes the create button's colour.
 */
package nextstack.org.tidesweather.ui.screens.auth.register.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class RegisterEvent: BaseEvent {
    class OnNewAgreeState(val isAgree: Boolean) : RegisterEvent()

    class OnNewEmail(val email: String) : RegisterEvent()

    class OnNewFullName(val fullName: String) : RegisterEvent()

    class OnNewPassword(val password: String) : RegisterEvent()

    class OnNewRepeatPassword(val repeatPassword: String) : RegisterEvent()

    object OnBack: RegisterEvent()

    object OnCreate: RegisterEvent()

    object OnPrivacyPolicy: RegisterEvent()

    object OnSignIn: RegisterEvent()

    object OnSkip: RegisterEvent()

    object OnTermsOfUse: RegisterEvent()

    object OnValidate: RegisterEvent()
}
