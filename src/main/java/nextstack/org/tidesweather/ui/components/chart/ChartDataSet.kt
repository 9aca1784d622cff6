/*
 * Describes one plotted series with its points, style and label options; buildChartXLayout uses
 * the largest ghostPointCountPerSide across all sets.
 */
package nextstack.org.tidesweather.ui.components.chart

data class ChartDataSet(
    val id: String,
    val points: List<ChartPoint>,
    val style: DataSetStyle,
    val labelProvider: (Float) -> String = { it.toString() },
    val styledLabelProvider: (Float) -> androidx.compose.ui.text.AnnotatedString? = { null },
    val drawLabels: Boolean = true,
    val labelPlacement: LabelPlacement = LabelPlacement.Above,
    val ghostPointCountPerSide: Int = 1,
)
