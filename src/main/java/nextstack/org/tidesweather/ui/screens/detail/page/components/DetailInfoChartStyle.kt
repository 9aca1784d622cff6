/*
 * Holds the light- and dark-theme colors for the detail info chart (gradient stops, line stroke
 * and point outline) plus point radius, stroke width and area alpha. Each hex color starts with
 * FF, so every color is fully opaque.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object DetailInfoChartStyle {
    val gradientLightStart = Color(0xFF0C74FC)
    val gradientLightCenter = Color(0xFF7EB5FF)
    val gradientLightEnd = Color(0xFFF4F9FF)
    val gradientDarkStart = Color(0xFF000468)
    val gradientDarkCenter = Color(0xFF003AA5)
    val gradientDarkEnd = Color(0xFF04ABE3)

    val strokeLight = Color(0xFF276FFF)
    val strokeDark = Color(0xFF0C74FC)

    val circleStrokeLight = Color.White
    val circleStrokeDark = Color(0xFF071330)

    val pointRadius = 5.dp
    val pointStrokeWidth = 2.dp
    const val areaAlpha = 0.35f
}
