/*
 * Turns suggest-screen events into state updates and one-off effects. It loads the user id when
 * created. A station suggestion is submitted only after both input fields pass a non-empty check.
 * Every handler reads and replaces the shared stateUi value through obtainState, and a successful
 * submit emits the navigate-home effect.
 */
package nextstack.org.tidesweather.ui.screens.suggest

import nextstack.org.domain.usecases.suggeststation.SuggestStationUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEffect
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEvent
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestState

class SuggestViewModel(
    private val suggestStationUseCase: SuggestStationUseCase,
    private val getUserUseCase: GetUserUseCase
) : BaseViewModel<SuggestState, SuggestEffect, SuggestEvent>(SuggestState.initial) {

    init {
        getUser()
    }

    override fun sendEvent(event: SuggestEvent) {
        when(event) {
            SuggestEvent.OnClose -> {
                sendEffect(SuggestEffect.OnBack)
            }
            SuggestEvent.OnAddStation -> {
                // validateFields must run first so the null checks below see errors for the
                // current inputs; an empty id or name keeps addStation from running.
                validateFields()
                if(stateUi.value.errorIdField == null && stateUi.value.errorNameField == null) {
                    addStation()
                }
            }
            // Editing a field clears its validation error
            is SuggestEvent.OnInputIdChanged -> {
                obtainState { it.copy(errorIdField = null, stationId = event.stationId) }
            }
            is SuggestEvent.OnInputNameChanged -> {
                obtainState { it.copy(errorNameField = null, stationName = event.stationName) }
            }
        }
    }

    private fun validateFields() {
        // An empty string marks an error with no message and null means valid, so a blank id with
        // a filled name sets only errorIdField.
        obtainState { it.copy(
            errorIdField = if(stateUi.value.stationId.isEmpty()) "" else null,
            errorNameField = if(stateUi.value.stationName.isEmpty()) "" else null
        ) }
    }

    private fun getUser() {
        // A missing user id is stored as an empty string, which is also what addStation sends if
        // this call has not finished yet.
        launchOnIO(
            action = { getUserUseCase() },
            showLoading = false,
            onSuccess = { user ->
                obtainState { it.copy(userId = user.id ?: "") }
            })
    }

    private fun addStation() {
        launchOnIO(
            showLoading = false,
            action = {
                suggestStationUseCase(
                    stateUi.value.stationId,
                    stateUi.value.stationName,
                    stateUi.value.userId
                )
            },
            onSuccess = { sendEffect(SuggestEffect.NavigateToHomeScreen) }
        )
    }
}
