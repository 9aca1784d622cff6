/*
 * Exposes a composable lambda that renders the splash screen.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.runtime.Composable

internal object SplashFragmentContent {
    val content: @Composable () -> Unit = {
        SplashScreen()
    }
}
