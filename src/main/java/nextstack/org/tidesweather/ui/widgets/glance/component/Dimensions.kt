/*
 * Constant icon, spacing and text sizes, in dp and sp, visible only within this module.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Dimensions {
    val iconSize = 14.dp
    val iconSpacing = 4.dp
    val labelSpacing = 2.dp
    val labelFontSize = 11.sp
    val valueFontSize = 13.sp
}
