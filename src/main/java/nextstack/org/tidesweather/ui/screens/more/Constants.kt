/*
 * Dp dimensions and sp text sizes shared by the More screens: corner radii, pro label padding and
 * font, icon size, divider thickness.
 */
package nextstack.org.tidesweather.ui.screens.more

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Constants {
    val cardCornerRadius = 24.dp
    val upgradeButtonCornerRadius = 36.dp
    val proLabelOuterHorizontalPadding = 16.dp
    val proLabelOuterVerticalPadding = 12.dp
    val backIconSize = 36.dp
    val dividerThickness = 1.dp
    val topBarFontSize = 17.sp
    val proLabelFontSize = 10.sp
}
