package nextstack.org.tidesweather.ui.utils.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

enum class WindowType { Compact, Medium, Expanded }

data class WindowSize(val windowInfo: WindowType)

/**
 * The width class of the window: below 600 dp compact, below 840 dp medium, else expanded.
 */
@Composable
fun rememberWindowSize(): WindowSize {
    val widthDp = LocalConfiguration.current.screenWidthDp
    return remember(widthDp) {
        WindowSize(
            when {
                widthDp < 600 -> WindowType.Compact
                widthDp < 840 -> WindowType.Medium
                else -> WindowType.Expanded
            }
        )
    }
}
