/*
 * Backs the personal-info screen: it loads the user once at construction, then turns UI events
 * into state changes or one-off effects. The loaded user fills both the screen state and a
 * separate username flow. Events toggle the delete-confirmation flag, update the typed name,
 * request navigation, or start the deletion and name-change use cases, whose success emits a
 * navigation or success effect. The name is saved from the current state, so typed text must
 * arrive through OnInputNewName before OnDoneNewName.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import nextstack.org.domain.usecases.deleteaccount.DeleteAccountUseCase
import nextstack.org.domain.usecases.editname.EditNameUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEffect
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEvent
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoState

class PersonalInfoViewModel(
    private val getUserUseCase: GetUserUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val editNameUseCase: EditNameUseCase,
) : BaseViewModel<PersonalInfoState, PersonalInfoEffect, PersonalInfoEvent>(
    PersonalInfoState.initial,
) {
    /**
     * Set only from the initial load, so a later name edit leaves this flow unchanged.
     */
    private val _username = MutableStateFlow<String?>(null)
    val username: StateFlow<String?> = _username.asStateFlow()

    init {
        launchOnIO(
            action = { getUserUseCase.invoke() },
            onSuccess = { user ->
                _username.value = user.name
                obtainState {
                    // Null user fields become defaults, for example a null email shows as an empty
                    // string and a null social flag as false.
                    copy(
                        firstName = user.name ?: "",
                        email = user.email ?: "",
                        isSocialAccount = user.isSocialAccount ?: false,
                    )
                }
            },
        )
    }

    override fun sendEvent(event: PersonalInfoEvent) {
        when (event) {
            PersonalInfoEvent.OnChangePassword -> sendEffect(PersonalInfoEffect.NavigateToChangePassword)

            PersonalInfoEvent.OnBack -> sendEffect(PersonalInfoEffect.NavigateBack)

            PersonalInfoEvent.OnDeleteRequest -> obtainState { copy(isDeleteRequested = true) }

            PersonalInfoEvent.OnDeleteRequestApproved -> deleteAccount()

            PersonalInfoEvent.OnDeleteRequestCanceled -> obtainState { copy(isDeleteRequested = false) }

            // The saved name is the one kept in state by OnInputNewName, not a value carried by
            // this event.
            PersonalInfoEvent.OnDoneNewName -> changeName(stateUi.value.firstName)

            is PersonalInfoEvent.OnInputNewName -> obtainState { copy(firstName = event.newName) }
        }
    }

    override fun onLoadingStateChange(isVisible: Boolean) {
        // A true flag maps to STARTED and false to FINISHED.
        sendEffect(PersonalInfoEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))
    }

    override fun showSnackBar(message: String?) {
        sendEffect(PersonalInfoEffect.Error(ErrorStates.ErrorWithMessage(message)))
    }

    private fun deleteAccount() {
        // The confirmation flag is cleared before deletion starts, so the dialog closes whatever
        // the outcome.
        obtainState { copy(isDeleteRequested = false) }
        launchOnIO(
            action = { deleteAccountUseCase() },
            onSuccess = {
                sendEffect(PersonalInfoEffect.NavigateToHomeScreen)
            },
        )
    }

    private fun changeName(newName: String) {
        // Blank input such as "  " starts no request and emits no effect.
        if (newName.isBlank().not()) {
            launchOnIO(
                action = { editNameUseCase(newName) },
                onSuccess = { sendEffect(PersonalInfoEffect.ShowSuccess) },
            )
        }
    }
}
