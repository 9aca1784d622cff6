package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.graphics.Color
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Axis/grid configuration for the chart.
 *
 * @property gridMode How the grid is spaced.
 * @property yTicks Y values at which horizontal grid lines may be drawn.
 * @property yTickFormatter Formats y tick values as strings.
 * @property gridColor Color of the grid lines.
 * @property showVerticalGrid If true, draw vertical grid lines.
 * @property showHorizontalGrid If true, draw horizontal grid lines.
 * @property xRange Optional explicit x domain.
 * @property yRange Optional explicit y domain.
 */
data class AxisConfig(
    val gridMode: GridMode = GridMode.OnPoints,
    val yTicks: List<Float> = emptyList(),
    val yTickFormatter: (Float) -> String = { it.toString() },
    val gridColor: Color = DefaultGridColor,
    val showVerticalGrid: Boolean = false,
    val showHorizontalGrid: Boolean = false,
    val xRange: ClosedFloatingPointRange<Float>? = null,
    val yRange: ClosedFloatingPointRange<Float>? = null,
    val pointSpacingModifier: Float = 1f,
)
