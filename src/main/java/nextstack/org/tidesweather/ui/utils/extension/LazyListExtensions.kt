/*
 * Scrolls a lazy list to centre an item, measuring from the current layout when the item is on
 * screen.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls so that the item at [index] sits in the middle of the viewport.
 */
fun LazyListState.animateScrollAndCentralizeItem(index: Int, scope: CoroutineScope) {
    scope.launch {
        // Only visible items have layout info, so an item off screen can't be measured.
        val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
        if (itemInfo != null) {
            // Example: a viewport from 0 to 1000 has its center at 500; an item at offset 700 with
            // size 200 has its center at 800, so the list scrolls by 300.
            val center = (layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset) / 2
            val childCenter = itemInfo.offset + itemInfo.size / 2
            animateScrollBy((childCenter - center).toFloat())
        } else {
            // An off-screen item is only brought to the start of the viewport, not centred.
            animateScrollToItem(index)
        }
    }
}
