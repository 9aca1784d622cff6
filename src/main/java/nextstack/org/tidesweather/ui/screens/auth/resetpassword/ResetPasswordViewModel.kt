/*
 * Turns reset-password screen events into state updates and one-off effects. Typing an email
 * stores it, drops any email-field error and sets the send button's disabled colour from whether
 * the address is valid. Sending passes the stored email to the reset use case through launchOnIO.
 * A true result emits the email-sent navigation effect, and a failure stores the returned errors
 * in state. The base class's loading and snackbar hooks become Loading and Error effects.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.removeByField
import nextstack.org.common.utils.isValidEmail
import nextstack.org.domain.usecases.resetpassword.ResetPasswordUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEffect
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEvent
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordState
import nextstack.org.tidesweather.ui.theme.darkGrey4

class ResetPasswordViewModel(
    private val resetPasswordUseCase: ResetPasswordUseCase
) : BaseViewModel<ResetPasswordState, ResetPasswordEffect, ResetPasswordEvent>(
    initialState = ResetPasswordState.initial
) {

    /**
     * Each of the three event types has its own branch. Only OnNewEmail carries data.
     */
    override fun sendEvent(event: ResetPasswordEvent) {
        when (event) {
            ResetPasswordEvent.OnBack -> {
                sendEffect(ResetPasswordEffect.NavigateBack)
            }

            ResetPasswordEvent.OnSendEmail -> {
                resetPassword()
            }

            is ResetPasswordEvent.OnNewEmail -> {
                updateEmail(event.email)
                // A null color leaves the send button enabled
                updateSendEmailButtonDisabledColorState(
                    if (event.email.isValidEmail().not()) {
                        darkGrey4
                    } else {
                        null
                    }
                )
            }
        }
    }

    override fun onLoadingStateChange(isVisible: Boolean) {
        // A visible loader maps to STARTED and a hidden one maps to FINISHED.
        sendEffect(ResetPasswordEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))
    }

    override fun showSnackBar(message: String?) {
        // A null message is replaced with an empty string, so the Error effect still carries a
        // String.
        sendEffect(ResetPasswordEffect.Error(ErrorStates.ErrorWithMessage(message ?: "")))
    }


    private fun updateEmail(email: String) {
        viewModelScope.launch {
            obtainState {
                it.copy(
                    email = email,
                    errors = it.errors.removeByField(Fields.EMAIL)
                )
            }
        }
    }

    private fun updateSendEmailButtonDisabledColorState(disabledColor: Color?) {
        viewModelScope.launch {
            obtainState { it.copy(sendButtonDisabledColor = disabledColor) }
        }
    }

    private fun resetPassword() {
        launchOnIO(
            action = {
                resetPasswordUseCase(stateUi.value.email)
            },
            onSuccess = {
                if (it) sendEffect(ResetPasswordEffect.NavigateToEmailSent)
            },
            onError = {
                obtainState { state ->
                    state.copy(
                        errors = it,
                    )
                }
            }
        )
    }
}
