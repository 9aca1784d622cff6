package nextstack.org.tidesweather.ui.screens.search

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * Effect cleanup that puts the status bar color and icon darkness back to the defaults given at
 * construction when the owning effect is disposed.
 */
internal class StatusBarRestore(
    private val controller: SystemUiController,
    private val defaultStatusColor: Color,
    private val defaultDarkIcons: Boolean
) : DisposableEffectResult {
    override fun dispose() {
        controller.setStatusBarColor(
            color = defaultStatusColor,
            darkIcons = defaultDarkIcons
        )
    }
}
