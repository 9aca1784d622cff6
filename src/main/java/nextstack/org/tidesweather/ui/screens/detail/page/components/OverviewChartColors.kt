package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color

/**
 * Legend colors default to the area and line colors; pass them only when the legend differs.
 */
internal data class OverviewChartColors(
    val areaLineColor: Color,
    val lineColor: Color,
    val areaPointFillColor: Color,
    val linePointFillColor: Color,
    val pointStrokeColor: Color,
    val gradientStart: Color,
    val gradientEnd: Color,
    val legendAreaColor: Color = areaLineColor,
    val legendLineColor: Color = lineColor,
)
