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

/**
 * The colours of the two overview charts: wind (area) with gust (line), and air temperature
 * (area) with water temperature (line). Points are ringed in the background colour of the theme.
 */
internal object OverviewChartColorSchemes {
    fun wind(isDark: Boolean): OverviewChartColors = OverviewChartColors(
        areaLineColor = Color(0xFF2CC28E),
        lineColor = if (isDark) Color(0xFF42E6B1) else Color(0xFF0B7C6D),
        areaPointFillColor = Color(0xFFA8F4DB),
        linePointFillColor = Color(0xFFBDF1E8),
        pointStrokeColor = if (isDark) Color(0xFF071330) else Color.White,
        gradientStart = Color(0x992CC28E),
        gradientEnd = Color(0x1A2CC28E),
    )

    fun temperature(isDark: Boolean): OverviewChartColors = OverviewChartColors(
        areaLineColor = Color(0xFFFF9F43),
        lineColor = if (isDark) Color(0xFF0C74FC) else Color(0xFF276FFF),
        areaPointFillColor = Color(0xFFFFD8B0),
        linePointFillColor = Color(0xFFBFD6FF),
        pointStrokeColor = if (isDark) Color(0xFF071330) else Color.White,
        gradientStart = Color(0x99FF9F43),
        gradientEnd = Color(0x1AFF9F43),
    )
}
