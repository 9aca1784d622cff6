/*
 * Fills the whole screen with one colour, the theme background unless the caller passes another,
 * and stacks the content on top.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The full-screen container of a screen, filled with the theme background.
 */
@Composable
fun BoxMain(
    surfaceColor: Color = MaterialTheme.colors.background,
    content: @Composable BoxScope.() -> Unit,
) {
    // No contentAlignment is given, so children default to the top start corner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceColor),
        content = content,
    )
}
