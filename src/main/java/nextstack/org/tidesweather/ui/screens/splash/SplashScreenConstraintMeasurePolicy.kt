/*
 * Measures the splash ConstraintLayout by handing the constraints, layout direction, inline
 * constraint set and optimization level to a Measurer, and places the children through the same
 * Measurer. It reads two states without using their values, so that writes to them schedule a new
 * measure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

/**
 * Generated lambda class for ConstraintLayout measurePolicy parameter.
 */
class SplashScreenConstraintMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Reading the value subscribes this measure to writes made during the content pass.
        contentTracker.value
        val intSize = measurer.performMeasure(
            constraints = constraints,
            layoutDirection = layoutDirection,
            constraintSet = constraintSet,
            measurables = measurables,
            optimizationLevel = optimizationLevel
        )
        // Subscribes this measure to the flag that the remeasure request toggles.
        remeasureRequesterState.value
        return layout(
            width = intSize.width,
            height = intSize.height,
            placementBlock = {
                measurer.run {
                    // Runs later, in the placement phase, using the results stored by
                    // performMeasure.
                    performLayout(measurables)
                }
            }
        )
    }
}
