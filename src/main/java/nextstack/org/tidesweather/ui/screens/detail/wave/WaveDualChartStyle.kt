/*
 * Style values for a chart that plots wave and swell together: light and dark colors for strokes
 * and points, alpha levels for the wave area, stroke widths and point radii, all read by the
 * chart's drawing code.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object WaveDualChartStyle {
    val waveStrokeLight = Color(0xFF276FFF)
    val waveStrokeDark = Color(0xFF0C74FC)

    val swellStrokeLight = Color(0xFF5AE1FF)
    /**
     * Swell keeps the same stroke color in light and dark themes.
     */
    val swellStrokeDark = Color(0xFF5AE1FF)

    val pointLight = Color.White
    val pointDark = Color(0xFF071330)

    const val waveAreaGradientTopAlpha = 0.65f
    const val waveAreaGradientMiddleAlpha = 0.32f
    const val waveAreaFillAlpha = 0.35f

    val strokeThickness = 2.dp
    val wavePointRadius = 4.dp
    val swellPointRadius = 4.dp
    val pointStrokeThickness = 2.dp

    /**
     * Number of invisible anchor points added on each side of the timeline.
     */
    const val ghostPointsPerSide = 1
}
