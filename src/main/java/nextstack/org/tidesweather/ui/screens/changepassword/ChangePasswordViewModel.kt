/*
 * Turns the change-password screen's events into state edits and one-off effects. Typed text is
 * copied into ChangePasswordState through obtainState. OnChange sends the stored passwords to
 * ChangePasswordUseCase through launchOnIO. The base class's loading and message hooks are turned
 * into Loading and Error effects.
 */
package nextstack.org.tidesweather.ui.screens.changepassword

import nextstack.org.domain.usecases.changepassword.ChangePasswordUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEffect
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEvent
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordState

class ChangePasswordViewModel(private val changePasswordUseCase: ChangePasswordUseCase) :
    BaseViewModel<ChangePasswordState, ChangePasswordEffect, ChangePasswordEvent>(ChangePasswordState.initial) {
    /**
     * There is one branch per ChangePasswordEvent subtype, and both OnBack and a successful change
     * end in NavigateBack.
     */
    override fun sendEvent(event: ChangePasswordEvent) {
        when (event) {
            is ChangePasswordEvent.OnCurrentPassword -> updateCurrentPassword(event.password)
            is ChangePasswordEvent.OnNewPassword -> updateNewPassword(event.password)
            is ChangePasswordEvent.OnConfirmNewPassword -> updateConfirmNewPassword(event.password)
            ChangePasswordEvent.OnChange -> changePassword()
            ChangePasswordEvent.OnBack -> sendEffect(ChangePasswordEffect.NavigateBack)
        }
    }

    private fun changePassword() {
        // The state is read once, before the launch, so edits made while the request runs do not
        // change the passwords sent.
        stateUi.value.let { state ->
            launchOnIO(
                action = {
                    changePasswordUseCase(state.newPassword, state.confirmNewPassword, state.oldPassword)
                },
                onSuccess = {
                    if (it.success == true) {
                        sendEffect(ChangePasswordEffect.NavigateBack)
                    }
                }
            )
        }
    }

    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(if (isVisible) ChangePasswordEffect.Loading(LoadingStates.STARTED) else ChangePasswordEffect.Loading(LoadingStates.FINISHED))
    }

    /**
     * A null message is still wrapped and sent, so the Error effect can carry no text.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(ChangePasswordEffect.Error(ErrorStates.ErrorWithMessage(message)))
    }

    private fun updateCurrentPassword(currentPassword: String) {
        obtainState { state -> state.copy(oldPassword = currentPassword) }
    }

    private fun updateNewPassword(newPassword: String) {
        obtainState { state -> state.copy(newPassword = newPassword) }
    }

    private fun updateConfirmNewPassword(confirmNewPassword: String) {
        obtainState { state -> state.copy(confirmNewPassword = confirmNewPassword) }
    }
}
