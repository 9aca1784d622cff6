/*
 * Lays out a back icon button and the caller's header content in one full-width, vertically
 * centred row, inset by the theme's small spacing on both sides.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * A back button followed by the screen's header content.
 */
@Composable
fun BackAction(
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button's icon comes from BackActionSingletons.backIcon. The content follows it in
        // the same row without its own weight or padding.
        IconButton(onClick = onBack, content = BackActionSingletons.backIcon)
        content()
    }
}
