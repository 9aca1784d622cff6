package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

/**
 * Handles horizontal drag gestures by accumulating the total drag offset in [totalDrag] and
 * invoking [onSelect] once at drag end if the offset exceeds [swipeThreshold].
 */
internal class SwipeModifierHandler(
  private val swipeThreshold: Float,
  private val items: List<Any?>,
  private val selectedIndex: Int,
  private val onSelect: (Int) -> Unit,
  private val totalDrag: MutableFloatState,
) : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    // Deltas are summed while dragging and cleared after each drag ends, so one drag moves the
    // selection by at most one item.
    detectHorizontalDragGestures(
      onDragEnd = {
        // A positive drag selects the previous item, a negative one the next item
        if (abs(totalDrag.floatValue) > swipeThreshold && items.isNotEmpty()) {
          // With threshold 50, a +80 drag at index 3 selects 2; at index 0 it selects nothing.
          if (totalDrag.floatValue > 0f && selectedIndex > 0) {
            onSelect(selectedIndex - 1)
          } else if (totalDrag.floatValue < 0f && selectedIndex < items.size - 1) {
            onSelect(selectedIndex + 1)
          }
        }
        totalDrag.floatValue = 0f
      },
      onDragCancel = { totalDrag.floatValue = 0f },
      onHorizontalDrag = { _, dragAmount ->
        totalDrag.floatValue += dragAmount
      },
    )
  }
}
