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

@Composable
fun OverviewChart(
    areaValues: List<Float>,
    lineValues: List<Float>,
    timeLabels: List<String>,
    areaLabelProvider: (Float) -> String,
    lineLabelProvider: (Float) -> String,
    colors: OverviewChartColors,
    modifier: Modifier = Modifier,
    maxVisiblePoints: Int = 4,
    selection: Any? = null,
    styledAreaLabelProvider: (Float) -> AnnotatedString? = { null },
    styledLineLabelProvider: (Float) -> AnnotatedString? = { null },
    columnContent: @Composable (Int) -> Unit = {},
    onScroll: (ScrollDirection) -> Unit = {},
) {
    // Only indexes present in all three lists are drawn, so extra trailing values or labels are
    // dropped.
    val pointCount = minOf(areaValues.size, lineValues.size, timeLabels.size)
    // Fewer than two shared points draws nothing at all.
    if (pointCount < 2) return

    val fillBrush = Brush.verticalGradient(
        colors = listOf(colors.gradientStart, colors.gradientEnd),
    )

    val areaPoints = (0 until pointCount).map { index ->
        areaValues[index] to lineValues[index]
    }

    val areaChartPoints = areaPoints.mapIndexed { index, (areaValue, lineValue) ->
        val isAboveLine = areaValue >= lineValue
        val areaLabel = resolveOverviewPointLabel(
            yValue = areaValue,
            styledLabelProvider = styledAreaLabelProvider,
            labelProvider = areaLabelProvider,
        )
        ChartPoint(
            x = index,
            y = areaValue,
            topLabel = areaLabel?.takeIf { isAboveLine },
            bottomLabel = areaLabel?.takeIf { !isAboveLine },
        )
    }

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
                strokeThickness = OverviewChartConstants.pointStrokeThickness,
            ),
        ),
        labelProvider = { _: Float -> "" },
        labelColorProvider = { _: Float -> null },
        labelPlacement = LabelPlacement.Below,
        zIndex = 1,
    )

    val linePoints = areaPoints.mapIndexed { index, (areaValue, lineValue) ->
        val isAboveArea = lineValue > areaValue
        val lineLabel = resolveOverviewPointLabel(
            yValue = lineValue,
            styledLabelProvider = styledLineLabelProvider,
            labelProvider = lineLabelProvider,
        )
        ChartPoint(
            x = index,
            y = lineValue,
            topLabel = lineLabel?.takeIf { isAboveArea },
            bottomLabel = lineLabel?.takeIf { !isAboveArea },
        )
    }

    val lineDataSet = ChartDataSet(
        id = "overview_line",
        points = linePoints,
        style = DataSetStyle.Line(
            lineColor = colors.lineColor,
            lineThickness = OverviewChartConstants.strokeThickness,
            isSpline = true,
            pointStyle = PointStyle.Circle(
                radius = OverviewChartConstants.pointRadius,
                fillColor = colors.linePointFillColor,
                strokeColor = colors.pointStrokeColor,
                strokeThickness = OverviewChartConstants.pointStrokeThickness,
            ),
        ),
        labelProvider = { _: Float -> "" },
        labelColorProvider = { _: Float -> null },
        labelPlacement = LabelPlacement.Above,
        zIndex = 1,
    )

    val columns = (0 until pointCount).map { index ->
        chartColumn(
            aboveContent = { columnContent(index) },
            belowContent = {
                OverviewTimeLabel(text = timeLabels.getOrElse(index) { "" })
            },
        )
    }

    // Top and bottom padding use the same constants as the slot heights; change them together.
    val columnSpec = advancedChartStyle().let { baseStyle ->
        baseStyle.copy(
            chartContentPadding = PaddingValues(
                start = OverviewChartConstants.chartHorizontalInset,
                top = OverviewChartConstants.columnTopSlotHeight,
                end = OverviewChartConstants.chartHorizontalInset,
                bottom = OverviewChartConstants.columnBottomSlotHeight,
            ),
            columnTopSlotHeight = OverviewChartConstants.columnTopSlotHeight,
            columnBottomSlotHeight = OverviewChartConstants.columnBottomSlotHeight,
        )
    }

    // Area is listed first, and both sets share zIndex 1.
    AdvancedLinearChart(
        dataSets = listOf(areaDataSet, lineDataSet),
        axisConfig = AxisConfig(gridMode = GridMode.Proportional, showGrid = true, showLabels = false),
        maxVisiblePoints = maxVisiblePoints,
        columns = columns,
        backgroundColor = Color.Transparent,
        style = columnSpec,
        selection = selection,
        onScroll = onScroll,
        modifier = modifier
            .fillMaxSize()
            .fillMaxHeight(),
    )
}

fun isOverviewChartHorizontallyScrollable(
    pointCount: Int,
    maxVisiblePoints: Int,
): Boolean {
    // Scrolling is only possible once a second point exists.
    if (pointCount < 2) return false

    // The window is clamped to 2..pointCount, so the result is pointCount > max(maxVisiblePoints,
    // 2). With 6 points: 4 visible gives true, 1 is raised to 2 and gives true, 10 is cut to 6 and
    // gives false.
    val effectiveMaxVisiblePoints = maxVisiblePoints
        .coerceAtLeast(2)
        .coerceAtMost(pointCount)

    return pointCount > effectiveMaxVisiblePoints
}

/**
 * A non-blank styled label wins; otherwise the plain label is wrapped. If both are blank or the
 * styled one is null with a blank plain one, the result is null and the point shows no label.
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
