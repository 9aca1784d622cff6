/*
 * Requests a new measure of the splash ConstraintLayout through the flag that the measure policy
 * reads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

/**
 * Generated lambda class for ConstraintLayout remeasureRequest parameter.
 */
class SplashScreenRemeasureRequest(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : Function0<Unit> {
    override fun invoke() {
        // Toggling always changes the value, for example false to true and then back to false, so
        // each call counts as a write.
        remeasureRequesterState.value = remeasureRequesterState.value.not()

        constraintSet.knownDirty = true
    }
}
