/*
 * Draws a toggle as a rounded track filled with one of two colors and a white-by-default circle
 * whose center slides between two horizontal insets. The switch keeps no checked state of its own:
 * a tap only reports the negated value through onCheckedChange, so the caller must pass that value
 * back as checked before anything moves. The thumb's 0-to-1 animated fraction is turned into a
 * pixel position on each draw by linear interpolation.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.theme.Green1
import nextstack.org.tidesweather.ui.theme.LightGrey3
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme

@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    checkedTrackColor: Color = Green1,
    uncheckedTrackColor: Color = LightGrey3,
    thumbColor: Color = Color.White
) {
    val switchWidth = 51.dp
    val switchHeight = 31.dp

    // Animates toward 1 or 0 whenever checked flips, so only the thumb glides while the track
    // color below changes at once.
    val thumbPosition by animateFloatAsState(if (checked) 1f else 0f)
    // A 13.5dp radius inside the 31dp height leaves 15.5 - 13.5 = 2dp above and below the thumb.
    val thumbRadius = remember { 13.5.dp }

    // Passing this remembered source with a null indication turns off the pressed ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    Box(
        modifier = modifier
            .size(switchWidth, switchHeight)
            .background(Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                onCheckedChange(!checked)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // With the 51dp width, the thumb's center runs from 16dp to 35dp, so fraction 0.5 puts it
        // at 25.5dp, and the 13.5dp radius leaves a 2.5dp gap at either end.
        Canvas(modifier = Modifier.matchParentSize()) {
            val trackColor = if (checked) checkedTrackColor else uncheckedTrackColor
            // Track
            drawRoundRect(
                color = trackColor,
                size = size,
                cornerRadius = CornerRadius(18.dp.toPx(), 18.dp.toPx())
            )

            // Thumb (Circle)
            val thumbX = calculateThumbOffset(
                start = 16.dp.toPx(),
                stop = size.width - 16.dp.toPx(),
                fraction = thumbPosition
            )
            drawCircle(
                color = thumbColor,
                radius = thumbRadius.toPx(),
                center = Offset(thumbX, size.height / 2)
            )
        }
    }
}

@Composable
@Preview
private fun SwitchPreview() {
    // The preview owns the state and writes each reported value back, which is the loop every
    // caller needs.
    val isChecked = remember { mutableStateOf(true) }
    TidesWeatherTheme {
        Box(modifier = Modifier.size(100.dp).background(Color.White), contentAlignment = Alignment.Center) {
            Switch(
                checked = isChecked.value,
                onCheckedChange = { isChecked.value = it }
            )
        }
    }
}

// Linear interpolation between start and stop by the animated fraction.
private fun calculateThumbOffset(start: Float, stop: Float, fraction: Float): Float =
    start + (stop - start) * fraction
