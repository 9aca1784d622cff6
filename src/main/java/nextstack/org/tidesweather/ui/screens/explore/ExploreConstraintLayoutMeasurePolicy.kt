/*
 * Measure policy that hands measuring and placing to a ConstraintLayout Measurer with a fixed
 * constraint set and optimization level. Reading contentTracker and remeasureRequesterState during
 * measure subscribes this pass to both states, so writing either one triggers a fresh measurement.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ExploreConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // The value is discarded; only the state read matters.
        contentTracker.value
        val size = measurer.performMeasure(
            constraints = constraints,
            layoutDirection = layoutDirection,
            constraintSet = constraintSet,
            measurables = measurables,
            optimizationLevel = optimizationLevel,
        )
        remeasureRequesterState.value
        return layout(size.width, size.height) {
            // Placement uses the positions computed by performMeasure, so it must run after it.
            measurer.performLayout(this, measurables)
        }
    }
}
