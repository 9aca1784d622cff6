/*
 * Holds pixel insets for each side, used by dataRect and buildChartXLayout.
 */
package nextstack.org.tidesweather.ui.components.chart

data class ChartPaddingPx(
    val start: Float,
    val top: Float,
    val end: Float,
    val bottom: Float,
)
