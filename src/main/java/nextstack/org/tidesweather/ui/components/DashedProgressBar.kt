/*
 * Draws a row of `total` rounded segments on a Canvas and fills them from the left according to an
 * animated progress value. The whole part of the progress fills that many segments completely, and
 * its fractional part fills the next segment partly. Each change of `progress` animates linearly
 * over `animationDuration` milliseconds.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.theme.LightGrey3

private val DefaultBarHeight = 4.dp
private val DefaultBarSpacing = 6.dp


@Composable
fun DashedProgressIndicator(
    progress: Float,
    total: Int,
    modifier: Modifier = Modifier,
    animationDuration: Int = 300,
    color: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = LightGrey3,
    barHeight: Dp = DefaultBarHeight,
    barSpacing: Dp = DefaultBarSpacing,
) {
    // Moves from the previous value to the new `progress` with no delay and linear easing, and the
    // drawing below reads it on every frame.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(
            animationDuration,
            0,
            LinearEasing
        ),
        label = "progressAnimation"
    )

    Canvas(
        modifier = modifier
            .height(barHeight)
    ) {
        // Each segment gets an equal share of the width, less the spacing on both its sides.
        val segmentWidth = (size.width / total) - 2 * barSpacing.toPx()

        // Left edge of the current segment's slot, where each slot is `size.width / total` wide.
        var currentX = 0f

        for (i in 0 until total) {

            val drawStart = currentX + barSpacing.toPx()
            val drawEnd = drawStart + segmentWidth

            val backgroundEnd = Offset(drawEnd, size.height / 2)
            val backgroundStart = Offset(drawStart, size.height / 2)

            // background
            drawLine(
                color = backgroundColor,
                start = backgroundStart,
                end = backgroundEnd,

                strokeWidth = 13f,
                cap = StrokeCap.Round
            )

            // Example: progress 2.5 with total 4 fills segments 0 and 1 fully, segment 2 halfway,
            // and leaves segment 3 with only its background.
            if (i < animatedProgress.toInt()) {
                // draw complete segment
                drawLine(
                    color = color,
                    start = backgroundStart,
                    end = backgroundEnd,

                    strokeWidth = 13f,
                    cap = StrokeCap.Round
                )
            } else if (i == animatedProgress.toInt()) {
                // fractional part of the progress fills the current segment partially
                val progressFraction = animatedProgress - animatedProgress.toInt()

                val endProgressEnd = Offset(
                    drawStart + (segmentWidth * progressFraction),
                    size.height / 2
                )

                val progressLineStart = backgroundStart

                // A zero-length line with a round cap would still paint a dot, so a whole-number
                // progress leaves the next segment empty.
                if (progressFraction > 0.0f) {
                    drawLine(
                        color = color,
                        start = progressLineStart,
                        end = endProgressEnd,
                        strokeWidth = 13f,
                        cap = StrokeCap.Round
                    )
                }
            }
            // The next slot starts after this segment's right-hand spacing, so the slots tile the
            // full width.
            currentX = drawEnd + barSpacing.toPx()
        }
    }
}
