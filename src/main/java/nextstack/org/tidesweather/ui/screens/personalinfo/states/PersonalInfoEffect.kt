/*
 * Declares the effects sent to the personal-info screen: loading and error signals that carry
 * their state, a success notice, and three navigation targets.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates

sealed class PersonalInfoEffect : BaseEffect {
    class Loading(val loadingStates: LoadingStates) : PersonalInfoEffect()
    class Error(val state: ErrorStates) : PersonalInfoEffect()
    object ShowSuccess : PersonalInfoEffect()

    object NavigateToChangePassword: PersonalInfoEffect()
    object NavigateBack: PersonalInfoEffect()
    object NavigateToHomeScreen: PersonalInfoEffect()

}
