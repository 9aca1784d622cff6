/*
 * Holds one sample's coordinates plus optional plain or styled text drawn above or below it.
 */
package nextstack.org.tidesweather.ui.components.chart

data class ChartPoint(
    val x: Float,
    val y: Float,
    val textBelow: String? = null,
    val textAbove: String? = null,
    val styledTextAbove: androidx.compose.ui.text.AnnotatedString? = null,
    val styledTextBelow: androidx.compose.ui.text.AnnotatedString? = null,
)
