package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Optional styling configuration for the base advanced chart.
 */
data class AdvancedChartStyle(
    val chartExternalPadding: PaddingValues = PaddingValues(horizontal = 24.dp),
    val chartEdgeInset: PaddingValues = PaddingValues(horizontal = 24.dp),
    val columnTopSlotHeight: Dp = 0.dp,
    val columnBottomSlotHeight: Dp = 0.dp,
    // Text styles (optional overrides)
    val unitTextStyle: TextStyle = TextStyle.Default,
    val axisTextStyle: TextStyle = TextStyle.Default,
    val valueTextStyle: TextStyle = TextStyle.Default,
    val belowValueTextStyle: TextStyle = TextStyle.Default,
    val aboveValueTextStyle: TextStyle = TextStyle.Default,
)

/**
 * The default style under the app theme: every text in the caption style and the surface's
 * content colour, so labels stay readable in the dark theme.
 */
@Composable
fun advancedChartStyle(): AdvancedChartStyle {
    val textStyle = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.onSurface)
    return AdvancedChartStyle(
        unitTextStyle = textStyle,
        axisTextStyle = textStyle,
        valueTextStyle = textStyle,
        belowValueTextStyle = textStyle,
        aboveValueTextStyle = textStyle,
    )
}
