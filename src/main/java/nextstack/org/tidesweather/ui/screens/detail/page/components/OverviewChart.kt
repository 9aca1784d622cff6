/*
 * Draws a two-series overview chart on a shared index axis. One series is a gradient-filled area
 * and the other a line. Each point is labelled on the side facing away from the other series. Each
 * index also gets a column slot with caller content above and a time label below. OverviewChart
 * trims its inputs to a common length, builds points through resolveOverviewPointLabel, and passes
 * both data sets, the slots and an inset style to AdvancedLinearChart.
 * isOverviewChartHorizontallyScrollable separately tells whether a point count exceeds a clamped
 * visible-point limit.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import nextstack.org.tidesweather.ui.components.chart.AdvancedLinearChart
import nextstack.org.tidesweather.ui.components.chart.AxisConfig
import nextstack.org.tidesweather.ui.components.chart.ChartDataSet
import nextstack.org.tidesweather.ui.components.chart.ChartPoint
import nextstack.org.tidesweather.ui.components.chart.DataSetStyle
import nextstack.org.tidesweather.ui.components.chart.GridMode
import nextstack.org.tidesweather.ui.components.chart.LabelPlacement
import nextstack.org.tidesweather.ui.components.chart.PointStyle
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection
import nextstack.org.tidesweather.ui.components.chart.advancedChartStyle
import nextstack.org.tidesweather.ui.components.chart.chartColumn

/**
 * selectedIndex is forwarded as AdvancedLinearChart's scrollResetKey, onScrollEnd as its onScroll,
 * and itemCount as maxVisiblePoints.
 */
@Composable
internal fun OverviewChart(
    primarySeries: List<Float>,
    secondarySeries: List<Float>,
    xLabels: List<String>,
    yStart: (Float) -> String,
    yEnd: (Float) -> String,
    colors: OverviewChartColors,
    modifier: Modifier = Modifier,
    itemCount: Int = 4,
    selectedIndex: Any? = null,
    startChartLabels: (Float) -> AnnotatedString? = { null },
    endChartLabels: (Float) -> AnnotatedString? = { null },
    topContent: @Composable (Int) -> Unit = {},
    onScrollEnd: (ScrollDirection) -> Unit = {},
) {
    // Only indices present in all three lists are used, so longer lists lose their tail; sizes 5,
    // 4 and 6 give 4 points. With fewer than two points nothing is drawn.
    val pointCount = minOf(primarySeries.size, secondarySeries.size, xLabels.size)
    if (pointCount < 2) return

    val fillBrush = Brush.verticalGradient(
        colors = listOf(colors.gradientStart, colors.gradientEnd),
    )

    // Pairs each index as primary (area) value to secondary (line) value; both point builders
    // below read from this one list.
    val areaPoints = (0 until pointCount).map { index ->
        primarySeries[index] to secondarySeries[index]
    }

    // Ties go to the area: a greater-or-equal test puts the area label above, while the line
    // builder uses a strict test. With 3.0 and 3.0, the area label goes above and the line label
    // below, so the two labels never share a side.
    val areaChartPoints = areaPoints.mapIndexed { index, (areaValue, lineValue) ->
        val isAboveLine = areaValue >= lineValue
        val areaLabel = resolveOverviewPointLabel(
            yValue = areaValue,
            styledLabelProvider = startChartLabels,
            labelProvider = yStart,
        )
        ChartPoint(
            x = index.toFloat(),
            y = areaValue,
            styledTextAbove = areaLabel?.takeIf { isAboveLine },
            styledTextBelow = areaLabel?.takeIf { !isAboveLine },
        )
    }

    // The data set's labelProvider returns an empty string; the visible text comes only from each
    // point's styledTextAbove or styledTextBelow.
    val areaDataSet = ChartDataSet(
        id = "overview_area",
        points = areaChartPoints,
        style = DataSetStyle.Area(
            fillColor = colors.gradientStart,
            fillBrush = fillBrush,
            lineColor = colors.areaLineColor,
            lineThickness = OverviewChartConstants.strokeThickness,
            pointStyle = PointStyle.Circle(
                radius = OverviewChartConstants.pointRadius,
                fillColor = colors.areaPointFillColor,
                strokeColor = colors.pointStrokeColor,
                strokeWidth = OverviewChartConstants.pointStrokeThickness,
            ),
        ),
        labelProvider = { _: Float -> "" },
        labelPlacement = LabelPlacement.Below,
    )

    val linePoints = areaPoints.mapIndexed { index, (areaValue, lineValue) ->
        val isAboveArea = lineValue > areaValue
        val lineLabel = resolveOverviewPointLabel(
            yValue = lineValue,
            styledLabelProvider = endChartLabels,
            labelProvider = yEnd,
        )
        ChartPoint(
            x = index.toFloat(),
            y = lineValue,
            styledTextAbove = lineLabel?.takeIf { isAboveArea },
            styledTextBelow = lineLabel?.takeIf { !isAboveArea },
        )
    }

    // Listed second so it draws over the area. Its labels use endChartLabels and yEnd rather than
    // the start providers.
    val lineDataSet = ChartDataSet(
        id = "overview_line",
        points = linePoints,
        style = DataSetStyle.Line(
            color = colors.lineColor,
            thickness = OverviewChartConstants.strokeThickness,
            pointStyle = PointStyle.Circle(
                radius = OverviewChartConstants.pointRadius,
                fillColor = colors.linePointFillColor,
                strokeColor = colors.pointStrokeColor,
                strokeWidth = OverviewChartConstants.pointStrokeThickness,
            ),
        ),
        labelProvider = { _: Float -> "" },
        labelPlacement = LabelPlacement.Above,
    )

    // Builds one column per point. The getOrElse fallback cannot trigger, since index is always
    // below pointCount, which is at most xLabels.size.
    val columns = (0 until pointCount).map { index ->
        chartColumn(
            aboveContent = { topContent(index) },
            belowContent = {
                OverviewTimeLabel(label = xLabels.getOrElse(index) { "" })
            },
        )
    }

    // The top and bottom edge insets equal the column slot heights, so the plotted lines leave
    // room for topContent and the time labels.
    val columnSpec = advancedChartStyle().let { baseStyle ->
        baseStyle.copy(
            chartEdgeInset = PaddingValues(
                start = OverviewChartConstants.chartHorizontalInset,
                top = OverviewChartConstants.columnTopSlotHeight,
                end = OverviewChartConstants.chartHorizontalInset,
                bottom = OverviewChartConstants.columnBottomSlotHeight,
            ),
            columnTopSlotHeight = OverviewChartConstants.columnTopSlotHeight,
            columnBottomSlotHeight = OverviewChartConstants.columnBottomSlotHeight,
        )
    }

    // Area is listed first, so the line is drawn over it.
    AdvancedLinearChart(
        dataSets = listOf(areaDataSet, lineDataSet),
        axisConfig = AxisConfig(gridMode = GridMode.Proportional, showVerticalGrid = true),
        maxVisiblePoints = itemCount,
        columnSlots = columns,
        backgroundColor = Color.Transparent,
        style = columnSpec,
        scrollResetKey = selectedIndex,
        onScroll = onScrollEnd,
        modifier = modifier
            .fillMaxSize()
            .fillMaxHeight(),
    )
}

/**
 * Reports true only when more points exist than fit in the view.
 */
fun isOverviewChartHorizontallyScrollable(
    pointCount: Int,
    maxVisiblePoints: Int,
): Boolean {
    if (pointCount < 2) return false

    // Clamps the limit into 2..pointCount. For example, 10 points with limit 4 gives true; limit
    // 12 clamps to 10 and gives false; limit 1 becomes 2. The early return above keeps pointCount
    // at least 2, so this range is never empty.
    val effectiveMaxVisiblePoints = maxVisiblePoints
        .coerceAtLeast(2)
        .coerceAtMost(pointCount)

    return pointCount > effectiveMaxVisiblePoints
}

/**
 * Prefers the styled label when it has non-blank text, otherwise wraps the plain string. It
 * returns null when both are blank, so the point gets no label.
 */
private fun resolveOverviewPointLabel(
    yValue: Float,
    styledLabelProvider: (Float) -> AnnotatedString?,
    labelProvider: (Float) -> String,
): AnnotatedString? {
    val styledLabel = styledLabelProvider(yValue)
    if (styledLabel != null && styledLabel.text.isNotBlank()) {
        return styledLabel
    }

    return labelProvider(yValue)
        .takeIf { it.isNotBlank() }
        ?.let(::AnnotatedString)
}
