/*
 * Draws a scrollable window of tide heights as an area chart, reporting the chosen point back to
 * the caller. Each input item becomes a (time, height) pair. A slice of `visibleCount` pairs
 * starting at `windowStart` becomes `ChartPoint`s at x positions 0 to n-1. The window is centred
 * on the state's `moveToX` value by a `LaunchedEffect` and moved by drags, one point per `stepPx`
 * of drag. Taps and drag ends pass absolute indexes to `onUpdateChart`, and the shared
 * `LineChartState` carries `moveToX` in and the `scrolling` flag out.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.ui.components.chart.AdvancedLinearChart
import nextstack.org.tidesweather.ui.components.chart.AxisConfig
import nextstack.org.tidesweather.ui.components.chart.ChartDataSet
import nextstack.org.tidesweather.ui.components.chart.ChartPoint
import nextstack.org.tidesweather.ui.components.chart.DataSetStyle
import nextstack.org.tidesweather.ui.components.chart.LabelPlacement
import nextstack.org.tidesweather.ui.components.chart.PointStyle
import nextstack.org.tidesweather.ui.components.chart.advancedChartStyle
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme

/**
 * Keeps one `LineChartState` across recompositions, so the scroll target and scrolling flag last
 * as long as the caller's composition.
 */
@Composable
fun rememberLineChartState(): LineChartState {
    return remember {
        LineChartState()
    }
}

@Composable
fun <T> DetailInfoChart(
    points: List<T>,
    settings: Settings,
    modifier: Modifier = Modifier,
    height: Dp = 150.dp,
    state: LineChartState = rememberLineChartState(),
    visibleCount: Int = points.size,
    isClickable: Boolean = true,
    disableDrag: Boolean = false,
    showPoints: Boolean = true,
    showTimeLabels: Boolean = true,
    chartPadding: Dp = 24.dp,
    labels: Map<Int, Pair<String, String>> = emptyMap(),
    onUpdateChart: (Int) -> Unit,
) {
    // A null height is plotted as 0f, so gaps in the data show as points at zero rather than being
    // skipped.
    val allPoints = points.map { point ->
        when (point) {
            is ExtremePoint -> point.time to (point.height?.toFloat() ?: 0f)
            else -> {
                // Any item that is not an `ExtremePoint` must be a `PredictionPoint`, or this cast
                // throws.
                val prediction = point as PredictionPoint
                prediction.time to (prediction.height?.toFloat() ?: 0f)
            }
        }
    }
    val dataSize = allPoints.size
    // Window size stays within 1 and the data size. For example, `visibleCount` 10 over 4 points
    // gives 4, and 0 gives 1; empty data still gives 1.
    val pointsSize = visibleCount.coerceIn(1, dataSize.coerceAtLeast(1))

    // Keyed on both sizes, so the window goes back to the start whenever the data length or window
    // length changes.
    var windowStart by remember(dataSize, pointsSize) { mutableIntStateOf(0) }
    // Holds drag distance not yet turned into whole point steps.
    var dragAccumulator by remember { mutableFloatStateOf(0f) }

    val moveToX = state.moveToX
    // Center the visible window on the requested x position
    LaunchedEffect(dataSize, pointsSize, moveToX) {
        // Without this guard, empty data would make `coerceIn(0, -1)` throw.
        if (dataSize == 0) return@LaunchedEffect
        val centerIndex = state.moveToX.toInt().coerceIn(0, dataSize - 1)
        // With 20 points and a window of 5, a `moveToX` of 7 gives start 5, showing 5..9. A
        // `moveToX` of 19 gives 17, which is clamped to 15.
        windowStart = (centerIndex - pointsSize / 2).coerceIn(0, (dataSize - pointsSize).coerceAtLeast(0))
    }

    val visibleEntries = remember(allPoints, dataSize, windowStart, pointsSize) {
        if (dataSize == 0) {
            emptyList()
        } else {
            // Each entry keeps its absolute index, so labels and tap results refer to the whole
            // list and not the window.
            allPoints.mapIndexed { index, pair -> index to pair }
                .subList(windowStart, (windowStart + pointsSize).coerceAtMost(dataSize))
        }
    }

    // x is the position inside the window, so the chart always spans 0 to `pointsSize` - 1
    // whatever the window start.
    val chartPoints: List<ChartPoint> = visibleEntries.mapIndexed { position, (index, pair) ->
        val (time, value) = pair
        // The `labels` map is keyed from 1, so absolute index 0 reads key 1. The first string goes
        // above the point and replaces the time label; the second goes below.
        val label = labels[index + 1]
        ChartPoint(
            x = position.toFloat(),
            y = value,
            textBelow = label?.second,
            textAbove = label?.first ?: if (showTimeLabels) {
                DateTimeFormatter.formatTimeLabel(time, settings.isTimeFormat24, true)
            } else {
                null
            }
        )
    }

    // The same padding is used as both external padding and edge inset, which is why
    // `sidePaddingPx` below doubles `chartPadding`.
    val chartStyle = advancedChartStyle().copy(
        chartExternalPadding = PaddingValues(horizontal = chartPadding),
        chartEdgeInset = PaddingValues(horizontal = chartPadding),
    )

    val isLight = MaterialTheme.colors.isLight
    val strokeColor = if (isLight) DetailInfoChartStyle.strokeLight else DetailInfoChartStyle.strokeDark
    val circleStroke = if (isLight) DetailInfoChartStyle.circleStrokeLight else DetailInfoChartStyle.circleStrokeDark
    val gradient = if (isLight) {
        Brush.verticalGradient(
            colors = listOf(
                DetailInfoChartStyle.gradientLightStart,
                DetailInfoChartStyle.gradientLightCenter,
                DetailInfoChartStyle.gradientLightEnd,
            )
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(
                DetailInfoChartStyle.gradientDarkStart,
                DetailInfoChartStyle.gradientDarkCenter,
                DetailInfoChartStyle.gradientDarkEnd,
            )
        )
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
    ) {
        // Kept at least 1 px so later divisions and widths never reach zero.
        val totalWidthPx = constraints.maxWidth.toFloat().coerceAtLeast(1f)
        // External padding plus edge inset on each side of the plotted points.
        val sidePaddingPx = with(LocalDensity.current) { (chartPadding * 2).toPx() }
        val plotWidthPx = (totalWidthPx - 2 * sidePaddingPx).coerceAtLeast(1f)
        // Spacing between neighbouring points, e.g. a 1000 px plot over 5 points gives 250 px. A
        // single point divides by 1.
        val stepPx = plotWidthPx / (pointsSize - 1).coerceAtLeast(1)
        val onTapGestureModifier = Modifier
            .fillMaxWidth()
            .height(height)
            .pointerInput(isClickable, disableDrag, dataSize, pointsSize, stepPx, sidePaddingPx) {
                if (!isClickable) return@pointerInput
                detectTapGestures(
                    onTap = { offset ->
                        val localIndex = ((offset.x - sidePaddingPx) / stepPx).roundToInt().coerceIn(0, pointsSize - 1)
                        val absoluteIndex = (windowStart + localIndex).coerceIn(0, dataSize - 1)
                        onUpdateChart(absoluteIndex)
                    }
                )
            }

        val onDragGestureModifier = onTapGestureModifier
            .pointerInput(isClickable, disableDrag, dataSize, pointsSize, stepPx) {
                // Dragging is only handled when there are more points than the window shows, since
                // otherwise the window cannot move.
                if (!isClickable || disableDrag || dataSize <= pointsSize) return@pointerInput
                detectDragGestures(
                    onDragStart = {
                        state.scrolling = true
                    },
                    onDragEnd = {
                        state.scrolling = false
                        val center = windowStart + (pointsSize / 2)
                        onUpdateChart(center.coerceIn(0, dataSize - 1))
                    },
                    onDragCancel = {
                        state.scrolling = false
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragAccumulator += dragAmount.x
                        val step = stepPx.coerceAtLeast(1f)
                        if (abs(dragAccumulator) >= step) {
                            // Dragging right gives a positive amount and moves the window toward
                            // earlier points. For example, 520 px with 250 px steps gives 2 steps
                            // back.
                            val steps = (dragAccumulator / step).toInt()
                            if (steps != 0) {
                                windowStart = (windowStart - steps)
                                    .coerceIn(0, (dataSize - pointsSize).coerceAtLeast(0))
                                // Clearing the accumulator drops the leftover (20 px in the
                                // example above) instead of carrying it into the next step.
                                dragAccumulator = 0f
                            }
                        }
                    }
                )
            }

        // `fillColor` is a translucent stroke colour, given alongside the theme's vertical
        // gradient brush.
        val dataStyle = DataSetStyle.Area(
            fillColor = strokeColor.copy(alpha = 0.35f),
            fillBrush = gradient,
            lineColor = strokeColor,
            pointStyle = if (showPoints) {
                PointStyle.Circle(
                    radius = DetailInfoChartStyle.pointRadius,
                    fillColor = strokeColor,
                    strokeColor = circleStroke,
                    strokeWidth = DetailInfoChartStyle.pointStrokeWidth,
                )
            } else {
                PointStyle.None
            }
        )

        // Value labels follow `showTimeLabels`: heights are formatted with the user's settings
        // when it is on, and empty strings are shown when it is off. The lambdas are remembered so
        // the chart gets the same formatter instance until `settings` changes.
        val valueFormatter: (Float) -> String = if (showTimeLabels) {
            remember(settings) { { value: Float -> formatHeight(value.toDouble(), settings) } }
        } else {
            remember { { value: Float -> "" } }
        }

        AdvancedLinearChart(
            modifier = onDragGestureModifier,
            dataSets = listOf(
                ChartDataSet(
                    id = "tide",
                    points = chartPoints,
                    style = dataStyle,
                    labelProvider = valueFormatter,
                    labelPlacement = LabelPlacement.Below
                )
            ),
            axisConfig = AxisConfig(),
            backgroundColor = Color.Transparent,
            style = chartStyle
        )
    }
}

/**
 * Previews four extreme points around zero, with mixed signs. Because the window covers all four
 * points, `moveToX(2f)` leaves the window at start 0.
 */
@Preview
@Composable
fun DetailInfoChartPreview() {
    val points = listOf(
        ExtremePoint(time = "2024-01-19T01:57:00.000Z", type = ExtremeType.LOW, height = -0.1),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 0.2),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 0.5),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 0.6),
    )

    val state = rememberLineChartState()

    TidesWeatherTheme {
        val settings = Settings.default
        DetailInfoChart(
            points = points,
            settings,
            state = state,
            onUpdateChart = {},
            disableDrag = false
        )
    }

    // Runs once after first composition to send the chart a scroll target through the shared
    // state.
    LaunchedEffect(Unit) {
        state.moveToX(2f)
    }
}

/**
 * Previews four heights lying close together, to show how the chart draws a narrow value range.
 */
@Preview
@Composable
fun DetailInfoChartPreview2() {
    val points = listOf(
        ExtremePoint(time = "2024-01-19T01:57:00.000Z", type = ExtremeType.HIGH, height = 1.370),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 1.450),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 1.350),
        ExtremePoint(time = "2024-01-19T02:03:00.000Z", type = ExtremeType.HIGH, height = 1.430),
    )

    val state = rememberLineChartState()

    TidesWeatherTheme {
        val settings = Settings.default
        DetailInfoChart(
            points = points,
            settings,
            state = state,
            onUpdateChart = {},
            disableDrag = false
        )
    }

    LaunchedEffect(Unit) {
        state.moveToX(2f)
    }
}
