/*
 * Draws a flat, surface-coloured card across the full width in the given shape. Its content is
 * inset by the theme's large spacing horizontally and its default spacing vertically, unless the
 * caller overrides them.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * A full-width surface card holding one group of rows.
 */
@Composable
fun CardMain(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.large,
    paddingHorizontal: Dp = MaterialTheme.spacing.large,
    paddingVertical: Dp = MaterialTheme.spacing.default,
    content: @Composable () -> Unit,
) {
    // Elevation 0 removes the shadow, so the card stands out from the background by colour alone.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 0.dp,
    ) {
        // The padding is inside the card, so the card's colour and shape reach its outer edges.
        Box(modifier = Modifier.padding(horizontal = paddingHorizontal, vertical = paddingVertical)) {
            content()
        }
    }
}
