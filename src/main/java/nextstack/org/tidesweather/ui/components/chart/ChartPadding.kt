/*
 * Converts Compose padding into pixel insets and applies those insets to a plot rectangle to get
 * the data area.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Right and bottom are clamped to the new left and top, so oversized padding gives a zero-size
 * rect; a plot spanning 0..100 with 60 px on each side ends with left and right both at 60.
 */
internal fun ChartPaddingPx.dataRect(plotRect: Rect): Rect = Rect(
    left = plotRect.left + start,
    top = plotRect.top + top,
    right = (plotRect.right - end).coerceAtLeast(plotRect.left + start),
    bottom = (plotRect.bottom - bottom).coerceAtLeast(plotRect.top + top),
)

fun PaddingValues.toChartPaddingPx(density: Density, layoutDirection: LayoutDirection): ChartPaddingPx {
    return with(density) {
        ChartPaddingPx(
            start = calculateStartPadding(layoutDirection).toPx(),
            top = calculateTopPadding().toPx(),
            end = calculateEndPadding(layoutDirection).toPx(),
            bottom = calculateBottomPadding().toPx(),
        )
    }
}
