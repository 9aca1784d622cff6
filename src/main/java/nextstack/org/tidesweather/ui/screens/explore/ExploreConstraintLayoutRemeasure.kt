/*
 * Callback that forces the ConstraintLayout to measure again and marks the constraint set dirty so
 * its constraints are applied anew.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

class ExploreConstraintLayoutRemeasure(
    private val remeasureRequesterState: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl,
) : () -> Unit {
    override fun invoke() {
        // Flipping, rather than setting true, makes every call a real change, so repeated calls
        // each trigger remeasurement.
        remeasureRequesterState.value = !remeasureRequesterState.value
        constraintSet.knownDirty = true
    }
}
