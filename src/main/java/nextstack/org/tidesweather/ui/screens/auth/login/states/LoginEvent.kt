/*
 * Sealed BaseEvent hierarchy of the login screen's inputs; cases without data are singleton
 * objects, while the others carry tokens, codes or typed text as constructor values.
 */
package nextstack.org.tidesweather.ui.screens.auth.login.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class LoginEvent : BaseEvent {
    object OnContinueGuest : LoginEvent()

    object OnContinueGoogle : LoginEvent()

    object OnContinueFacebook : LoginEvent()

    class OnFacebookSignedIn(val token: String) : LoginEvent()

    /**
     * Only the token is required; the name and email fields may be null, so any reader of them
     * must handle absent values.
     */
    class OnGoogleSignedIn(
        val token: String,
        val firstName: String?,
        val lastName: String?,
        val email: String?,
    ) : LoginEvent()

    /**
     * Both the auth code and the ID token are non-null Strings and are set together.
     */
    class OnGetGoogleAccessToken(val authCode: String, val idToken: String) : LoginEvent()

    class OnNewUsername(val username: String) : LoginEvent()

    class OnNewPassword(val password: String) : LoginEvent()

    object OnLogin : LoginEvent()

    object OnCantLogin : LoginEvent()

    object OnCreateAnAccount : LoginEvent()

    object OnTermsOfUse : LoginEvent()

    object OnPrivacyPolicy : LoginEvent()

    object OnBack : LoginEvent()
}
