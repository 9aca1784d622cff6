package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Visual style for a single dataset rendered by the chart canvas. */
sealed class DataSetStyle {

    /** Filled area with optional gradient, stroke and point markers. */
    data class Area(
        val fillColor: Color,
        val fillBrush: Brush? = null,
        val lineColor: Color? = null,
        val lineThickness: Dp = 2.dp,
        val pointStyle: PointStyle = PointStyle.None,
    ) : DataSetStyle()

    /** Line-only series (no fill) with optional dashing or point markers. */
    data class Line(
        val color: Color,
        val thickness: Dp = 2.dp,
        val isDashed: Boolean = false,
        val dashOn: Float = 10f,
        val dashOff: Float = 8f,
        val pointStyle: PointStyle = PointStyle.None,
    ) : DataSetStyle()
}
