/*
 * Modifier helpers for touch handling: toggle and click variants with their own interaction source
 * and custom indication, a dimmed state that swallows all input, and a horizontal swipe that
 * changes the selected day. The composed blocks give each use site its own remembered state.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * toggleable without the ripple.
 */
fun Modifier.noRippleToggleable(value: Boolean, onValueChange: (Boolean) -> Unit): Modifier = composed {
    // composed is needed so that remember can keep one MutableInteractionSource for each place the
    // modifier is used.
    toggleable(
        value = value,
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onValueChange = onValueChange,
    )
}

/**
 * clickable with a ripple that is not clipped to the bounds.
 */
fun Modifier.unboundedClickable(onClick: () -> Unit): Modifier = composed {
    // With ripple(bounded = false) the ripple is drawn as a circle that may reach past the
    // element's bounds.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(bounded = false),
        onClick = onClick,
    )
}

/**
 * A disabled element is dimmed and takes no touches.
 */
fun Modifier.enabled(enabled: Boolean): Modifier =
    if (enabled) this else alpha(0.4f).pointerInput(Unit) {
        // Consuming every change in the Initial pass, before the children see it, blocks taps and
        // drags on the whole subtree; the loop ends only when the pointer input is cancelled.
        awaitPointerEventScope {
            while (true) {
                awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
            }
        }
    }

/**
 * A horizontal swipe moves to the next (left swipe) or previous (right swipe) of [dayDates];
 * after a swipe past the last day [onCheckForNextDay] asks for more days.
 */
fun <T> Modifier.dayChangeSwipe(
    dayDates: List<T>,
    selectedDayIndex: Int,
    enabled: Boolean,
    onDayChanged: (Int) -> Unit,
    onCheckForNextDay: () -> Unit,
): Modifier = composed {
    // A disabled swipe adds no pointer handling at all.
    if (!enabled) return@composed this
    // 48 dp converted to pixels for the current density, for example 144 px at density 3.
    val thresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // pointerInput(Unit) never restarts, so the gesture callbacks read these holders to see the
    // latest index, day count and lambdas instead of those captured on the first composition.
    val index = rememberUpdatedState(selectedDayIndex)
    val count = rememberUpdatedState(dayDates.size)
    val changed = rememberUpdatedState(onDayChanged)
    val nextDay = rememberUpdatedState(onCheckForNextDay)
    pointerInput(Unit) {
        // Signed sum of the drag in pixels for the current gesture: negative for a left swipe,
        // reset on each drag start.
        var total = 0f
        detectHorizontalDragGestures(
            onDragStart = { total = 0f },
            onDragEnd = {
                when {
                    // Example: with 5 days and index 2, a 200 px left swipe selects index 3; at
                    // index 4 this branch fails and the next one asks for more days.
                    total < -thresholdPx && index.value < count.value - 1 -> changed.value(index.value + 1)
                    total < -thresholdPx -> nextDay.value()
                    // A right swipe at index 0 matches no branch and is ignored, as is any drag
                    // that stays within the threshold.
                    total > thresholdPx && index.value > 0 -> changed.value(index.value - 1)
                }
            },
        ) { change, dragAmount ->
            change.consume()
            total += dragAmount
        }
    }
}
