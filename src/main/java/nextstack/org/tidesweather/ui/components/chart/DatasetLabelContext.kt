package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Offset

/** A dataset together with its points and their pixel positions, used for label placement. */
private data class DatasetLabelContext(
    val points: List<ChartPoint>,
    val pixelPoints: List<Offset>,
    val dataSet: ChartDataSet,
)
