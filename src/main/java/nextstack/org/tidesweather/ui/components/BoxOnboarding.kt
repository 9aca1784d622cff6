/*
 * Fills the whole screen with a gradient brush, BlueToWhiteGradient1 by default, and places the
 * content by the given alignment, top start by default.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import nextstack.org.tidesweather.ui.theme.BlueToWhiteGradient1

/**
 * The full-screen background of the splash and the onboarding.
 */
@Composable
fun BoxOnboarding(
    contentAlignment: Alignment = Alignment.TopStart,
    gradient: Brush = BlueToWhiteGradient1,
    content: @Composable BoxScope.() -> Unit,
) {
    // There is no modifier parameter, so callers can change only the alignment and the brush.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gradient),
        contentAlignment = contentAlignment,
        content = content,
    )
}
