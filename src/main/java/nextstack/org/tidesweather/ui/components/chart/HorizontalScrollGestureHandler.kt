/*
 * Watches every gesture on the chart without consuming input. It records the scroll offset at
 * first touch and sums the horizontal finger movement until release, then passes both to
 * evaluateChartEdgeScrollEnd. It does nothing when the content is not scrollable.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange

internal class HorizontalScrollGestureHandler(
    private val isHorizontallyScrollable: Boolean,
    private val horizontalScrollState: ScrollState,
    private val onScrollEnd: (ScrollDirection) -> Unit,
    private val suppressScrollEndEvents: MutableState<Boolean>,
) {
    suspend fun handle(pointerInputScope: PointerInputScope) {
        if (!isHorizontallyScrollable) return
        pointerInputScope.awaitEachGesture {
            awaitEdgeScrollEnd(
                horizontalScrollState = horizontalScrollState,
                suppressScrollEndEvents = suppressScrollEndEvents,
                onScrollEnd = onScrollEnd,
            )
        }
    }
}

// Observes one gesture in the Initial pass, summing horizontal drag until the pointer is released.
private suspend fun AwaitPointerEventScope.awaitEdgeScrollEnd(
    horizontalScrollState: ScrollState,
    suppressScrollEndEvents: MutableState<Boolean>,
    onScrollEnd: (ScrollDirection) -> Unit,
) {
    awaitFirstDown(requireUnconsumed = false)
    // A gesture that begins while a programmatic reset is running is ignored entirely.
    if (suppressScrollEndEvents.value) return
    val scrollOffsetAtGestureStart = horizontalScrollState.value
    var accumulatedDragX = 0f

    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        // Only the first pointer change is tracked, and the gesture ends when that pointer lifts
        // or an event carries no changes.
        val change = event.changes.firstOrNull() ?: break
        if (!change.pressed) break
        // The horizontal delta is positive for rightward finger movement, which is the sign
        // convention evaluateChartEdgeScrollEnd expects.
        accumulatedDragX += change.positionChange().x.takeIf { it != 0f } ?: 0f
    }

    // Suppression is checked again at release, because a reset may have started during the
    // gesture.
    evaluateChartEdgeScrollEnd(
        suppressEvents = suppressScrollEndEvents.value,
        scrollState = horizontalScrollState,
        startOffset = scrollOffsetAtGestureStart,
        dragAccum = accumulatedDragX,
        onScrollEnd = onScrollEnd,
    )
}
