/*
 * Puts the sheet's content in a full-width column. The column's background is the theme surface
 * colour with 16 dp rounded top corners. Padding defaults to the theme's large spacing on every
 * side.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * The content column of a bottom sheet: surface colour, rounded top corners.
 */
@Composable
fun BottomSheetMain(
    modifier: Modifier = Modifier,
    paddingH: Dp = MaterialTheme.spacing.large,
    paddingV: Dp = MaterialTheme.spacing.large,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The background is applied before the padding, so the coloured shape also covers the padded
    // area. The caller's modifier comes first, so anything it sets applies outside all of this.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colors.surface,
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            )
            .padding(horizontal = paddingH, vertical = paddingV),
        content = content,
    )
}
