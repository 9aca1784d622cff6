/*
 * Drives the login screen. UI events arrive through sendEvent, which either emits one-off effects
 * for navigation and external sign-in flows or updates the held state. Email/password login reads
 * its credentials from the current state, while Google and Facebook logins take tokens carried by
 * events. Each login is passed to launchOnIO: success emits the same user-navigation effect, and
 * failure stores the error in state. Google sign-in takes two steps: an auth code and id token are
 * exchanged for an access token, and that result is fed back through sendEvent. Editing a field
 * clears that field's stored error and recomputes the login button's disabled color.
 */
package nextstack.org.tidesweather.ui.screens.auth.login

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.removeByField
import nextstack.org.common.utils.isValidEmail
import nextstack.org.common.utils.isValidPassword
import nextstack.org.domain.usecases.getgoogleaccesstoken.GetGoogleAccessTokenUseCase
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.loginfacebook.LoginFacebookUseCase
import nextstack.org.domain.usecases.logingoogle.LoginGoogleUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEffect
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEvent
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginState
import nextstack.org.tidesweather.ui.theme.darkGrey4

class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val loginGoogleUseCase: LoginGoogleUseCase,
    private val loginFacebookUseCase: LoginFacebookUseCase,
    private val getGoogleAccessTokenUseCase: GetGoogleAccessTokenUseCase,
) : BaseViewModel<LoginState, LoginEffect, LoginEvent>(LoginState.initial) {

    // A null color leaves the login button with its enabled look
    private fun updateLoginButtonDisabledColorState(disabledColor: Color?) {
        viewModelScope.launch {
            obtainState {
                it.copy(loginButtonDisabledColor = disabledColor)
            }
        }
    }

    /**
     * Maps the base class's loading visibility flag onto Loading effects: true gives STARTED and
     * false gives FINISHED.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        if (isVisible) {
            sendEffect(LoginEffect.Loading(LoadingStates.STARTED))
        } else {
            sendEffect(LoginEffect.Loading(LoadingStates.FINISHED))
        }
    }

    /**
     * Messages are emitted as an Error effect, and a null message is passed on unchanged.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(LoginEffect.Error(ErrorStates.ErrorWithMessage(message)))
    }

    override fun sendEvent(event: LoginEvent) {
        when (event) {
            LoginEvent.OnCantLogin -> sendEffect(LoginEffect.NavigateToResetPassword)
            LoginEvent.OnCreateAnAccount -> sendEffect(LoginEffect.NavigateToRegister)
            LoginEvent.OnContinueFacebook -> sendEffect(LoginEffect.OpenFacebookFlow)
            LoginEvent.OnContinueGoogle -> sendEffect(LoginEffect.OpenGoogleFlow)
            LoginEvent.OnLogin -> login()
            LoginEvent.OnBack -> sendEffect(LoginEffect.NavigateBack)
            is LoginEvent.OnNewUsername -> {
                updateUsername(event.username)
                // updateUsername applies its change in a launched coroutine, so the new value is
                // taken from the event rather than read back from stateUi. For example, a valid
                // email with a password that fails isValidPassword still gives darkGrey4.
                updateLoginButtonDisabledColorState(
                    if (event.username.isValidEmail() && stateUi.value.password.isValidPassword()) null else darkGrey4,
                )
            }

            is LoginEvent.OnNewPassword -> {
                updatePassword(event.password)
                // Mirrors the username case: the new password comes from the event, and the stored
                // username is checked against it.
                updateLoginButtonDisabledColorState(
                    if (stateUi.value.username.isValidEmail() && event.password.isValidPassword()) null else darkGrey4,
                )
            }

            is LoginEvent.OnFacebookSignedIn -> loginFacebook(token = event.token)
            is LoginEvent.OnGoogleSignedIn -> {
                // Null name or email fields from the provider become empty strings before the
                // backend call.
                loginGoogle(
                    token = event.token,
                    firstName = event.firstName.orEmpty(),
                    lastName = event.lastName.orEmpty(),
                    email = event.email.orEmpty(),
                )
            }

            is LoginEvent.OnContinueGuest -> sendEffect(LoginEffect.NavigateAsGuest)
            is LoginEvent.OnGetGoogleAccessToken -> getAccessToken(authCode = event.authCode, idToken = event.idToken)
            LoginEvent.OnTermsOfUse -> sendEffect(LoginEffect.NavigateToTermsOfUse)
            LoginEvent.OnPrivacyPolicy -> sendEffect(LoginEffect.NavigateToPrivacyPolicy)
        }
    }

    /**
     * Sends the state's username as the email. A failure replaces the whole errors value, which
     * the field updaters later prune one field at a time.
     */
    private fun login() {
        launchOnIO(
            action = {
                loginUseCase.invoke(
                    email = stateUi.value.username,
                    password = stateUi.value.password,
                )
            },
            onSuccess = { onAuthSuccess() },
            onError = { error ->
                obtainState {
                    it.copy(errors = error)
                }
            },
        )
    }

    private fun loginGoogle(token: String, firstName: String, lastName: String, email: String) {
        launchOnIO(
            action = {
                loginGoogleUseCase.invoke(token, firstName, lastName, email)
            },
            onSuccess = { onAuthSuccess() },
            onError = { error ->
                obtainState {
                    it.copy(errors = error)
                }
            },
        )
    }

    /**
     * This is the first Google step. On success it re-enters sendEvent with OnGoogleSignedIn, so
     * the token exchange result flows into loginGoogle rather than finishing the login itself.
     */
    private fun getAccessToken(authCode: String, idToken: String) {
        launchOnIO(
            action = {
                getGoogleAccessTokenUseCase.invoke(authCode, idToken)
            },
            onSuccess = {
                sendEvent(
                    LoginEvent.OnGoogleSignedIn(
                        token = it.access_token,
                        firstName = it.firstName,
                        lastName = it.lastName,
                        email = it.email,
                    ),
                )
            },
            onError = { error ->
                obtainState {
                    it.copy(errors = error)
                }
            },
        )
    }

    /**
     * Only the Facebook token is sent. Success and failure are handled exactly as in the other
     * login paths.
     */
    private fun loginFacebook(token: String) {
        launchOnIO(
            action = {
                loginFacebookUseCase(token)
            },
            onSuccess = { onAuthSuccess() },
            onError = { error ->
                obtainState {
                    it.copy(errors = error)
                }
            },
        )
    }

    /**
     * All three login paths end here, so each successful sign-in navigates the same way.
     */
    private fun onAuthSuccess() {
        sendEffect(LoginEffect.NavigateAsUser)
    }

    /**
     * Removing the EMAIL entry clears a stale error as soon as the user edits the field, while
     * errors for other fields stay in place.
     */
    private fun updateUsername(username: String) {
        viewModelScope.launch {
            obtainState { currentState ->
                currentState.copy(
                    username = username,
                    errors = currentState.errors.removeByField(Fields.EMAIL),
                )
            }
        }
    }

    /**
     * Same as updateUsername, but this clears only the PASSWORD error.
     */
    private fun updatePassword(password: String) {
        viewModelScope.launch {
            obtainState { currentState ->
                currentState.copy(
                    password = password,
                    errors = currentState.errors.removeByField(Fields.PASSWORD),
                )
            }
        }
    }
}
