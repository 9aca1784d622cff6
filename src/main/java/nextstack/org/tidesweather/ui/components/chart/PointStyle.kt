package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Circle needs only fillColor; by default it has a 5 dp radius and no border, since strokeColor is
 * null and strokeWidth is 0 dp.
 */
sealed class PointStyle {
    /**
     * The point is not drawn
     */
    data object None : PointStyle()

    /**
     * Point drawn as a circle
     *
     * @param radius radius of the circle
     * @param fillColor fill color of the circle
     * @param strokeColor stroke color of the circle (or null if the circle has no border)
     * @param strokeWidth stroke thickness of the circle
     */
    data class Circle(
        val radius: Dp = 5.dp,
        val fillColor: Color,
        val strokeColor: Color? = null,
        val strokeWidth: Dp = 0.dp,
    ) : PointStyle()
}
