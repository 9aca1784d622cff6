/*
 * Draws wave height as a filled area and swell height as a line, sharing the same x positions in
 * one scrollable chart. Each daily point's index becomes its x. Both heights are adjusted through
 * the settings. Each point gets one value text, placed above or below so that the two series'
 * texts sit on opposite sides. Colors follow the light or dark theme. The visible count, scroll
 * callback and highlight key go straight to AdvancedLinearChart.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.adjustWaterLevelValue
import nextstack.org.common.models.settings.waterLevelUnitLabel
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.format
import nextstack.org.tidesweather.ui.components.chart.AdvancedLinearChart
import nextstack.org.tidesweather.ui.components.chart.AxisConfig
import nextstack.org.tidesweather.ui.components.chart.ChartDataSet
import nextstack.org.tidesweather.ui.components.chart.ChartPoint
import nextstack.org.tidesweather.ui.components.chart.DataSetStyle
import nextstack.org.tidesweather.ui.components.chart.LabelPlacement
import nextstack.org.tidesweather.ui.components.chart.PointStyle
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection

@Composable
fun WaveDualChart(
    waveDailyPoints: List<WaveDailyPoint>,
    settings: Settings,
    modifier: Modifier = Modifier,
    labelCount: Int = 3,  // wird im Diagramm nicht verwendet
    visibleCount: Int = waveDailyPoints.size,  // Default: alle Punkte anzeigen
    minValue: Float = 0f,  // Feste Y-Achsen-Grenzen
    maxValue: Float = 0f,
    highlight: Any? = null,
    onScroll: (ScrollDirection) -> Unit = {},
) {
    // This unit label is appended to every point's value text in both series.
    val unit = settings.waterLevelUnitLabel()
    // Theme-abhängige Farben
    val waveColor = if (MaterialTheme.colors.isLight) {
        WaveDualChartStyle.waveStrokeLight
    } else {
        WaveDualChartStyle.waveStrokeDark
    }

    val pointColor = if (MaterialTheme.colors.isLight) {
        WaveDualChartStyle.pointLight
    } else {
        WaveDualChartStyle.pointDark
    }

    val swellColor = if (MaterialTheme.colors.isLight) {
        WaveDualChartStyle.swellStrokeLight
    } else {
        WaveDualChartStyle.swellStrokeDark
    }

    // Wellen-Fläche
    val waveValues = waveDailyPoints.mapIndexed { index, point ->
        index.toFloat() to point
    }

    // Both heights go through adjustWaterLevelValue with the settings. This list lines up index by
    // index with waveValues because both map waveDailyPoints in order.
    val displayPairs = waveDailyPoints.map { point ->
        adjustWaterLevelValue(settings, point.waveHeightMeters).toFloat() to
            adjustWaterLevelValue(settings, point.swellHeightMeters).toFloat()
    }
    val waveDataPoints = waveValues.mapIndexed { i, (xValue, _) ->
        val (waveY, swellY) = displayPairs[i]
        // Ties favour the wave: with both values at 1.0, the wave text goes above and the swell
        // text goes below, so equal values never put both texts on the same side.
        val isWaveAbove = waveY >= swellY
        ChartPoint(
            x = xValue,
            y = waveY,
            textAbove = if (isWaveAbove) {
                waveY.format(2) + unit
            } else {
                null
            },
            textBelow = if (isWaveAbove) {
                null
            } else {
                waveY.format(2) + unit
            },
        )
    }

    // The area uses a top-to-bottom gradient that fades from 65% alpha to 32% to transparent. A
    // flat fill colour at 35% alpha is also supplied.
    val waveDataSet = ChartDataSet(
        id = "wave",
        points = waveDataPoints,
        style = DataSetStyle.Area(
            fillColor = waveColor.copy(
                alpha = 0.35f,
            ),
            fillBrush = Brush.verticalGradient(
                colors = listOf(
                    waveColor.copy(
                        alpha = 0.65f,
                    ),
                    waveColor.copy(
                        alpha = 0.32f,
                    ),
                    Color.Transparent,
                ),
            ),
            lineColor = waveColor,
            lineThickness = WaveDualChartStyle.strokeThickness,
            pointStyle = PointStyle.Circle(
                radius = WaveDualChartStyle.wavePointRadius,
                strokeColor = waveColor,
                fillColor = pointColor,
                strokeWidth = WaveDualChartStyle.pointStrokeThickness,
            ),
        ),
        labelProvider = { "" },
        drawLabels = true,
        labelPlacement = LabelPlacement.Above,
    )

    // Swell-Linie
    val swellDataPoints = waveValues.mapIndexed { i, (xValue, _) ->
        val (waveY, swellY) = displayPairs[i]
        // This uses strictly greater, mirroring isWaveAbove. For example, a wave of 0.8 with a
        // swell of 1.1 puts the swell text above and the wave text below.
        val isSwellAbove = swellY > waveY
        ChartPoint(
            x = xValue,
        y = swellY,
        textAbove = if (isSwellAbove) {
            swellY.format(2) + unit
        } else {
            null
        },
        textBelow = if (isSwellAbove) {
            null
        } else {
            swellY.format(2) + unit
        },
        )
    }

    // Swell is drawn as a line with no fill, using its own point radius but the same point fill
    // colour as the wave.
    val swellDataSet = ChartDataSet(
        id = "swell",
        points = swellDataPoints,
        style = DataSetStyle.Line(
            color = swellColor,
            thickness = WaveDualChartStyle.strokeThickness,
            pointStyle = PointStyle.Circle(
                radius = WaveDualChartStyle.swellPointRadius,
                strokeColor = swellColor,
                fillColor = pointColor,
                strokeWidth = WaveDualChartStyle.pointStrokeThickness,
            ),
        ),
        labelProvider = { "" },
        drawLabels = true,
        labelPlacement = LabelPlacement.Below,
    )

    // The fixed y range is used only when maxValue exceeds minValue. The 0f/0f defaults, or an
    // inverted pair such as 5f and 2f, pass null instead. visibleCount defaults to the full point
    // count.
    AdvancedLinearChart(
        modifier = modifier.fillMaxSize(),
        dataSets = listOf(waveDataSet, swellDataSet),
        axisConfig = AxisConfig(
            yRange = if (maxValue > minValue) minValue..maxValue else null,
        ),
        maxVisiblePoints = visibleCount,
        backgroundColor = Color.Transparent,
        scrollResetKey = highlight,
        onScroll = onScroll,
    )
}
