/*
 * Lists the one-off effects the change-password view model sends to its screen: going back,
 * showing an error, and starting or finishing loading.
 */
package nextstack.org.tidesweather.ui.screens.changepassword.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class ChangePasswordEffect: BaseEffect {
    object NavigateBack: ChangePasswordEffect()
    class Error(val error: ErrorStates): ChangePasswordEffect()
    class Loading(val loading: LoadingStates): ChangePasswordEffect()
}
