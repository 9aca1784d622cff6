/*
 * Holds chart scroll state as Compose state. It has a target x that only moveToX can set, and a
 * scrolling flag any caller may write. Reading either value makes the reader recompose when it
 * changes.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class LineChartState {
    var moveToX by mutableFloatStateOf(0f)
        private set
    var scrolling by mutableStateOf(false)

    fun moveToX(x: Float) {
        moveToX = x
    }
}
