/*
 * Computes the top-left canvas offset for a chart label from a LabelCandidate and its measured
 * text size. The label is centred on the candidate's pixel point, kept inside the canvas width
 * with 4 dp padding, then set above or below the point with a placement-dependent gap. Dp gaps are
 * converted through the DrawScope, so the helper must be built with the scope being drawn.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

internal class LabelPlacementHelper(private val scope: DrawScope) {

    fun place(
        candidate: LabelCandidate,
        textLayoutResult: TextLayoutResult
    ): Offset {
        val horizontalPadding = with(scope) { 4.dp.toPx() }
        val aboveGap = with(scope) { 16.dp.toPx() }
        val belowGapDefault = with(scope) { 12.dp.toPx() }
        val belowGapSecondary = with(scope) { 20.dp.toPx() }

        val peakPoint = candidate.pixelPoint
        val labelWidth = textLayoutResult.size.width.toFloat()
        val labelHeight = textLayoutResult.size.height.toFloat()

        val minX = horizontalPadding
        val maxX = scope.size.width - labelWidth - horizontalPadding
        val centeredX = peakPoint.x - labelWidth / 2f
        // Example: canvas 300, label 100, padding 4 gives range 4..196; a point at x 20 centres at
        // -30, clamped to 4.
        val safeX = centeredX.safeCoerceIn(minX, maxX)

        val rawY = when (candidate.placement) {
            LabelPlacement.Above -> (peakPoint.y - labelHeight - aboveGap).coerceAtLeast(0f)
            LabelPlacement.Below -> {
                val offset = if (candidate.useSecondaryBelowOffset) belowGapSecondary else belowGapDefault
                val maxY = scope.size.height - labelHeight
                (peakPoint.y + offset).coerceAtMost(maxY)
            }
        }

        return Offset(safeX, rawY)
    }

    // Falls back to clamping at zero when a bound is not finite or the range is inverted.
    private fun Float.safeCoerceIn(min: Float, max: Float): Float {
        val isFinite = abs(this) <= Float.Companion.MAX_VALUE &&
                abs(min) <= Float.Companion.MAX_VALUE &&
                abs(max) <= Float.Companion.MAX_VALUE
        // A label wider than the canvas makes maxX fall below minX, so X is only kept
        // non-negative.
        if (!isFinite || max < min) return this.coerceAtLeast(0f)
        return coerceIn(min, max)
    }
}
