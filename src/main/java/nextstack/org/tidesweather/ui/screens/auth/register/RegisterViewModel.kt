/*
 * Drives the registration screen: UI events come in through sendEvent, field edits become new
 * RegisterState copies through obtainState, and one-off outcomes such as navigation, loading and
 * errors go out as RegisterEffect values through sendEffect. Field edits only store the text and
 * drop stale errors for that field. The create button's colour is recomputed separately on
 * OnValidate, so the UI must send that event after edits for the button to reflect them. OnCreate
 * reads the current state and passes it to RegisterUseCase, then either navigates home or stores
 * the returned error list in state.
 */
package nextstack.org.tidesweather.ui.screens.auth.register

import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.removeByField
import nextstack.org.common.utils.isValidEmail
import nextstack.org.common.utils.isValidPassword
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEffect
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnBack
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnCreate
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnNewAgreeState
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnNewEmail
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnNewFullName
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnNewPassword
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnNewRepeatPassword
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnPrivacyPolicy
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnSignIn
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnSkip
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnTermsOfUse
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent.OnValidate
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterState
import nextstack.org.tidesweather.ui.theme.darkGrey4

class RegisterViewModel(
    private val registerUseCase: RegisterUseCase,
) : BaseViewModel<RegisterState, RegisterEffect, RegisterEvent>(initialState = RegisterState.initial) {

    /**
     * Single entry point for the screen; each event is routed to one handler or one effect, and no
     * branch returns a value.
     */
    override fun sendEvent(event: RegisterEvent) {
        when (event) {
            is OnNewAgreeState -> updateAgreeCheck(event.isAgree)

            is OnNewEmail -> updateEmail(event.email)

            is OnNewFullName -> updateFullName(event.fullName)

            is OnNewPassword -> updatePassword(event.password)

            is OnNewRepeatPassword -> updateRepeatPassword(event.repeatPassword)

            // OnSignIn below emits the same NavigateBack effect as OnBack.
            OnBack -> sendEffect(effect = RegisterEffect.NavigateBack)

            OnCreate -> createAnAccount()

            OnSignIn -> sendEffect(effect = RegisterEffect.NavigateBack)

            OnPrivacyPolicy -> sendEffect(effect = RegisterEffect.NavigateToPrivacyPolicy)

            OnTermsOfUse -> sendEffect(effect = RegisterEffect.NavigateToTermsOfUse)

            OnValidate -> updateCreateButtonState()

            OnSkip -> sendEffect(effect = RegisterEffect.NavigateToHome)
        }
    }

    /**
     * Overrides the base hook so that loading is reported only as effects, never as state: true
     * becomes a STARTED effect and false a FINISHED one.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(effect =
            if (isVisible) {
                RegisterEffect.Loading(loading = LoadingStates.STARTED)
            } else {
                RegisterEffect.Loading(loading = LoadingStates.FINISHED)
            }
        )
    }

    /**
     * A null message is still wrapped and sent as an error effect.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(effect = RegisterEffect.Error(error = ErrorStates.ErrorWithMessage(message)))
    }

    /**
     * Clears only the EMAIL errors, so a password error stays visible while the user corrects the
     * email.
     */
    private fun updateEmail(email: String) {
        obtainState { state ->
            state.copy(
                email = email,
                errors = state.errors.removeByField(field = Fields.EMAIL)
            )
        }
    }

    /**
     * Full-name edits clear the errors keyed as USERNAME.
     */
    private fun updateFullName(fullName: String) {
        obtainState { state ->
            state.copy(
                fullName = fullName,
                errors = state.errors.removeByField(field = Fields.USERNAME)
            )
        }
    }

    private fun updatePassword(password: String) {
        obtainState { state ->
            state.copy(
                password = password,
                errors = state.errors.removeByField(field = Fields.PASSWORD)
            )
        }
    }

    private fun updateRepeatPassword(repeatPassword: String) {
        obtainState { state ->
            state.copy(
                repeatPassword = repeatPassword,
                errors = state.errors.removeByField(field = Fields.CONFIRM_PASSWORD)
            )
        }
    }

    /**
     * Unlike the text fields, toggling agreement removes no errors.
     */
    private fun updateAgreeCheck(isAgree: Boolean) {
        obtainState { state ->
            state.copy(isAgree = isAgree)
        }
    }

    /**
     * True only when agreement is checked, all four fields are non-empty, the email passes
     * isValidEmail and both password fields pass isValidPassword. For example, an unchecked
     * agreement returns false before any other check runs.
     */
    private fun checkFieldsValidation(): Boolean {
        return stateUi.value.isAgree &&
            stateUi.value.email.isNotEmpty() &&
            stateUi.value.fullName.isNotEmpty() &&
            stateUi.value.password.isNotEmpty() &&
            stateUi.value.repeatPassword.isNotEmpty()  &&
            stateUi.value.email.isValidEmail() &&
            stateUi.value.password.isValidPassword() &&
            stateUi.value.repeatPassword.isValidPassword()
    }

    // A null color keeps the default button look; grey marks the form as not yet valid
    private fun updateCreateButtonState() {
        // Example: a valid email and passwords with isAgree false give darkGrey4; ticking the box
        // and then sending OnValidate switches the colour to null.
        obtainState { state ->
            state.copy(
                createButtonBackgroundColor = if (checkFieldsValidation()) {
                    null
                } else {
                    darkGrey4
                }
            )
        }
    }

    private fun createAnAccount() {
        // The state is read once before launching, so edits made while the request runs do not
        // change what is sent.
        val value = stateUi.value

        // On failure the whole errors list is replaced by the returned list, and the field update
        // functions then prune it one field at a time as the user edits.
        launchOnIO(
            action = {
                registerUseCase.invoke(
                    email = value.email,
                    name = value.fullName,
                    password = value.password,
                    confirmPassword = value.repeatPassword
                )
            },
            onSuccess = {
                onAuthSuccess()
            },
            onError = { errorList ->
                obtainState { state ->
                    state.copy(errors = errorList)
                }
            }
        )
    }

    /**
     * Success only emits NavigateToHome and leaves the state unchanged.
     */
    private fun onAuthSuccess() {
        sendEffect(effect = RegisterEffect.NavigateToHome)
    }
}
