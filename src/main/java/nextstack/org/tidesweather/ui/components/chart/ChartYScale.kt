package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Rect

/**
 * Vertical mapping from chart y-units to pixel positions.
 *
 * This is the y-axis twin of [ChartXLayout]: callers provide the visible domain
 * ([yMin]..[yMax]) and a drawing rect, then all primitives ask this object for pixel y.
 * Keeping the conversion here avoids scattering the bottom-up formula through Canvas code:
 * `bottom - normalizedValue * height`.
 */
data class ChartYScale(
    val yMin: Float,
    val yMax: Float,
) {
    fun yToPx(value: Float, dataRect: Rect): Float {
        // The floor avoids dividing by zero when yMin equals yMax.
        val domain = (yMax - yMin).coerceAtLeast(0.0001f)
        // Out-of-domain values pin to the rect edges. For a 0..10 domain, 2.5 lands a quarter of
        // the height above the bottom.
        val t = ((value - yMin) / domain).coerceIn(0f, 1f)
        return dataRect.bottom - t * (dataRect.bottom - dataRect.top).coerceAtLeast(0f)
    }
}
