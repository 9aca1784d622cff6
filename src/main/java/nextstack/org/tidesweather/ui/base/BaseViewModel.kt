package nextstack.org.tidesweather.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors

abstract class BaseViewModel<State : BaseState, Effect : BaseEffect, Event : BaseEvent>(initialState: State) :
    ViewModel() {

    private val _stateUi = MutableStateFlow(initialState)
    val stateUi: StateFlow<State> = _stateUi.asStateFlow()

    /**
     * No replay and no buffer, so an effect emitted while nothing collects is dropped, and emit
     * waits for active collectors.
     */
    private val _stateEffect = MutableSharedFlow<Effect>()
    val stateEffect: SharedFlow<Effect> = _stateEffect

    fun sendEffect(effect: Effect) {
        viewModelScope.launch {
            _stateEffect.emit(effect)
        }

    }

    abstract fun sendEvent(event: Event)

    /**
     * reduce gets the current state and returns the replacement state.
     */
    fun obtainState(reduce: State.(State) -> State) {
        // Atomic, as the wave chunks and the explore and map jobs reduce from IO threads too.
        _stateUi.update { it.reduce(it) }
    }

    protected fun <T> launchOnIO(
        showLoading: Boolean = true,
        action: suspend () -> Flow<T>,
        onSuccess: (T) -> Unit = {},
        onError: (List<Errors>) -> Unit = {},
        messageError: (String) -> Unit = {}
    ) {
        // Only the first value of the flow is used. An empty flow, a null first value or a caught
        // error returns without calling onSuccess.
        viewModelScope.launch(context = Dispatchers.IO) {
            try {
                if (showLoading) {
                    onLoadingStateChange(true)
                }

                val value = action()
                    .onCompletion {
                        if (showLoading) {
                            onLoadingStateChange(false)
                        }
                    }
                    .catch { throwable ->
                        // Field errors go to the caller as a whole; general messages are shown one by one
                        val errorList = handleError(throwable)
                        if (errorList.any { it is Errors.FieldEmpty || it is Errors.FieldValidation }) {
                            onError(errorList)
                        }
                        errorList.filterIsInstance<Errors.Default>()
                            .filter { it.message.isNotEmpty() }
                            .forEach {
                                showSnackBar(it.message)
                                messageError(it.message)
                            }
                    }
                    .firstOrNull() ?: return@launch

                // onSuccess runs on Main; the flow itself is collected on IO.
                withContext(Dispatchers.Main) {
                    onSuccess(value)
                }
            } catch (e: Throwable) {
                // Reached when action() or the callbacks throw; loading is hidden even when
                // showLoading was false.
                onLoadingStateChange(false)
                showSnackBar(e.message)
            }
        }

    }

    protected open fun onLoadingStateChange(isVisible: Boolean) {

    }

    protected open fun showSnackBar(message: String?) {

    }

    /**
     * Any error other than an ErrorResponse with a non-null list gives an empty list.
     */
    fun handleError(error: Throwable?): List<Errors> {
        if (error is ErrorResponse) {
            error.errors?.let { return it }
        }
        return mutableListOf()
    }

}
