/*
 * Draws one or more data sets as a line or area chart that scrolls horizontally when there are
 * more points than the viewport should show. Viewport size comes from the layout constraints, and
 * the point count then sets the width of the scrollable content. The content box holds the padded
 * plot rect, and from it the x layout and data rect are derived. The Canvas builds a y scale,
 * draws the grid and then the data sets, while an optional title and a column overlay sit above
 * it. Scroll-end events come from a gesture handler, and a flag shared with the reset effect keeps
 * programmatic scrolls to the start from being reported as user scrolls.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * A scroll offset within this many pixels of 0 or of the maximum offset counts as being at that
 * edge.
 */
private const val SCROLL_EDGE_THRESHOLD_PX = 4
/**
 * Minimum net scroll or finger drag, in pixels, that counts as deliberate movement toward an edge.
 */
private const val SCROLL_DIRECTION_THRESHOLD_PX = 24

@Composable
fun AdvancedLinearChart(
    modifier: Modifier = Modifier,
    dataSets: List<ChartDataSet>,
    axisConfig: AxisConfig,
    maxVisiblePoints: Int? = null,
    columnSlots: List<ChartColumnSlot> = emptyList(),
    title: String? = null,
    backgroundColor: Color = Color.White,
    style: AdvancedChartStyle = advancedChartStyle(),
    scrollResetKey: Any? = null,
    onScroll: (ScrollDirection) -> Unit = {},
) {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val textMeasurer = rememberTextMeasurer()
    // The column overlay is shown only in Proportional grid mode with at least one slot, so slots
    // passed in other modes are not overlaid.
    val hasProportionalColumns = axisConfig.gridMode == GridMode.Proportional && columnSlots.isNotEmpty()
    // The external padding positions the plot rect inside the content box, while the inner inset
    // is handed separately to the x layout and the data rect.
    val externalPx = style.chartExternalPadding.toChartPaddingPx(density, layoutDirection)
    val internalPx = style.chartEdgeInset.toChartPaddingPx(density, layoutDirection)
    val horizontalScrollState = rememberScrollState()
    // This flag is shared by the reset effect and the gesture handler. Its value is also a
    // pointerInput key, so every flip restarts the pointer block.
    val suppressScrollEndEvents = remember { mutableStateOf(false) }
    // The effect reruns each time scrollResetKey changes, and a null key never resets, including
    // on first composition.
    LaunchedEffect(scrollResetKey) {
        if (scrollResetKey != null) {
            // Programmatic reset must not be reported as a user scroll to an edge.
            suppressScrollEndEvents.value = true
            // The finally clears the flag even if the scroll is cancelled, for example when the
            // key changes again mid-scroll and the effect restarts.
            try {
                horizontalScrollState.scrollTo(0)
            } finally {
                suppressScrollEndEvents.value = false
            }
        }
    }
    BoxWithConstraints(modifier = modifier.background(backgroundColor)) {
        // These sizes are in pixels, and 0 means no usable bound was found, which later makes
        // hasValidRect false.
        val viewportWidthPx = constraints.chartWidthPx(maxWidth, density)
        val viewportHeightPx = constraints.chartHeightPx(maxHeight, density)
        // The count is recomputed only when the data, the config or the number of slots changes.
        val chartPointCount = remember(dataSets, axisConfig, columnSlots.size) {
            resolveChartPointCount(dataSets, axisConfig, columnSlots.size)
        }
        val contentWidthPx = remember(viewportWidthPx, chartPointCount, maxVisiblePoints) {
            resolveContentWidthPx(viewportWidthPx, chartPointCount, maxVisiblePoints)
        }
        val contentWidthDp = with(density) { contentWidthPx.toDp() }
        // Scroll and gesture handling are attached only when the content is wider than the
        // viewport, so a chart that fits ignores drags entirely.
        val isHorizontallyScrollable = contentWidthPx > viewportWidthPx
        // The handler captures isHorizontallyScrollable when it is constructed, so it must be
        // rebuilt whenever that value or the callback changes.
        val edgeScrollGestureHandler = remember(isHorizontallyScrollable, horizontalScrollState, onScroll) {
            HorizontalScrollGestureHandler(
                isHorizontallyScrollable = isHorizontallyScrollable,
                horizontalScrollState = horizontalScrollState,
                onScrollEnd = onScroll,
                suppressScrollEndEvents = suppressScrollEndEvents,
            )
        }
        val scrollableModifier = if (isHorizontallyScrollable) {
            Modifier
                .pointerInput(isHorizontallyScrollable, suppressScrollEndEvents.value, onScroll) {
                    edgeScrollGestureHandler.handle(this)
                }
                .horizontalScroll(horizontalScrollState)
        } else {
            Modifier
        }
        Box(
            modifier = Modifier.fillMaxSize().then(scrollableModifier),
        ) {
            // The inner box is given the full computed content width, so the scroll range equals
            // the content width minus the viewport width.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(contentWidthDp),
            ) {
                val contentRect = remember(
                    contentWidthPx,
                    viewportHeightPx,
                    externalPx.start,
                    externalPx.top,
                    externalPx.end,
                    externalPx.bottom,
                ) {
                    // The coerceAtLeast calls keep the rect from inverting when the padding
                    // exceeds the available size; it collapses to zero width or height instead,
                    // which hasValidRect rejects.
                    Rect(
                        left = externalPx.start,
                        top = externalPx.top,
                        right = (contentWidthPx - externalPx.end).coerceAtLeast(externalPx.start),
                        bottom = (viewportHeightPx - externalPx.bottom).coerceAtLeast(externalPx.top),
                    )
                }
                // This single check guards both the Canvas drawing and the column overlay against
                // zero, negative or non-finite sizes.
                val hasValidRect = contentWidthPx > 0f &&
                    viewportHeightPx > 0f &&
                    contentRect.width.isFinite() &&
                    contentRect.height.isFinite() &&
                    contentRect.width > 0f &&
                    contentRect.height > 0f
                // The x layout receives the slot count whatever the grid mode is, and it is
                // rebuilt whenever the plot rect or the inset changes.
                val xLayout = remember(contentRect, dataSets, axisConfig, internalPx, columnSlots.size) {
                    buildChartXLayout(
                        plotRect = contentRect,
                        dataSets = dataSets,
                        axisConfig = axisConfig,
                        edgeInset = internalPx,
                        proportionalColumnCount = columnSlots.size,
                    )
                }
                // The data rect is derived from the plot rect and the inner inset, and both grid
                // and data drawing receive it alongside contentRect.
                val dataRect = remember(contentRect, internalPx) {
                    internalPx.dataRect(contentRect)
                }

                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Drawing is skipped until the canvas has been measured with at least one
                    // pixel in each direction.
                    if (!hasValidRect || size.width < 1f || size.height < 1f) return@Canvas
                    if (contentRect.height <= 0f) return@Canvas
                    // The y scale is not remembered, so it is rebuilt on every draw pass from the
                    // current data and config.
                    val yScale = buildYScale(dataSets, axisConfig)

                    // The grid is drawn first so that lines, areas and points paint over it.
                    drawGrid(contentRect, dataRect, axisConfig, xLayout, yScale)
                    drawDataSets(dataSets, contentRect, dataRect, xLayout, yScale, style, textMeasurer)
                }

                // The title sits inside the scrolled content box, so it scrolls with the chart.
                // Its horizontal padding matches the external padding of the plot rect.
                title?.let {
                    Text(
                        text = title,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(
                                start = style.chartExternalPadding.calculateStartPadding(layoutDirection),
                                top = 4.dp,
                                end = style.chartExternalPadding.calculateEndPadding(layoutDirection),
                            ),
                        color = MaterialTheme.colors.onSurface,
                        style = MaterialTheme.typography.h6,
                    )
                }
                // The zIndex of 1 places the column overlay above the Canvas and the title.
                if (hasProportionalColumns && hasValidRect) {
                    ChartColumnOverlay(
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(1f),
                        plotRect = contentRect,
                        xLayout = xLayout,
                        columns = columnSlots,
                        topSlotHeight = style.columnTopSlotHeight,
                        bottomSlotHeight = style.columnBottomSlotHeight,
                    )
                }
            }
        }
    }
}

/**
 * Takes the larger of the longest data set and, in Proportional mode only, the column count, with
 * a floor of 1. For example, data sets of 4 and 6 points with 8 slots give 8 in Proportional mode
 * and 6 in other modes. No data at all gives 1.
 */
private fun resolveChartPointCount(
    dataSets: List<ChartDataSet>,
    axisConfig: AxisConfig,
    proportionalColumnCount: Int,
): Int {
    val dataPointCount = dataSets.maxOfOrNull { it.points.size } ?: 0
    val proportionalCount = if (axisConfig.gridMode == GridMode.Proportional) {
        proportionalColumnCount
    } else {
        0
    }
    return max(dataPointCount, proportionalCount).coerceAtLeast(1)
}

// Widens the content so that at most maxVisiblePoints points fit into the viewport at once.
private fun resolveContentWidthPx(
    viewportWidthPx: Float,
    pointCount: Int,
    maxVisiblePoints: Int?,
): Float {
    // A non-finite or non-positive viewport yields 0, which hasValidRect treats as nothing to
    // draw.
    if (!viewportWidthPx.isFinite() || viewportWidthPx <= 0f) return 0f
    // maxVisiblePoints is clamped to at least 2 and at most the point count, and null means every
    // point fits. With only one point the upper bound wins, so the value becomes 1.
    val safePointCount = pointCount.coerceAtLeast(1)
    val visiblePointCount = maxVisiblePoints
        ?.coerceAtLeast(2)
        ?.coerceAtMost(safePointCount)
        ?: safePointCount
    // Widths scale by gaps between points, not by point count, so adjacent points stay
    // viewport/(visible-1) apart. For example, a viewport of 360, 25 points and maxVisiblePoints 7
    // give 360 × 24 / 6 = 1440.
    return if (safePointCount <= visiblePointCount) {
        viewportWidthPx
    } else {
        viewportWidthPx * (safePointCount - 1).coerceAtLeast(1) /
            (visiblePointCount - 1).coerceAtLeast(1)
    }
}

/**
 * Prefers a finite, positive maxWidth constraint. If there is none, it converts the fallback Dp to
 * pixels, and if that is also unusable it returns 0.
 */
private fun Constraints.chartWidthPx(
    fallback: Dp,
    density: Density,
): Float {
    return maxWidth
        .takeIf { it != Constraints.Infinity }
        ?.toFloat()
        ?.takeIf { it.isFinite() && it > 0f }
        ?: run {
            val widthDp = fallback.value
            if (widthDp.isFinite() && fallback > 0.dp) {
                with(density) { fallback.toPx() }.takeIf { it.isFinite() && it > 0f }
            } else {
                null
            }
        }
        ?: 0f
}

/**
 * Height follows the same rule as chartWidthPx, using maxHeight and the height fallback.
 */
private fun Constraints.chartHeightPx(
    fallback: Dp,
    density: Density,
): Float {
    return maxHeight
        .takeIf { it != Constraints.Infinity }
        ?.toFloat()
        ?.takeIf { it.isFinite() && it > 0f }
        ?: run {
            val heightDp = fallback.value
            if (heightDp.isFinite() && fallback > 0.dp) {
                with(density) { fallback.toPx() }.takeIf { it.isFinite() && it > 0f }
            } else {
                null
            }
        }
        ?: 0f
}

/**
 * The preview shows two data sets in OnPoints grid mode, an area with labels below and a line with
 * labels above.
 */
@Preview(showBackground = true)
@Composable
private fun AdvancedLinearChartPreview() {
    AdvancedLinearChart(
        dataSets = listOf(
            ChartDataSet(
                "windSpeed",
                listOf(
                    ChartPoint(0f, 4.9f),
                    ChartPoint(6f, 4.5f),
                    ChartPoint(12f, 4.4f),
                    ChartPoint(18f, 4.2f)
                ),
                DataSetStyle.Area(
                    lineColor = Color(0xFF2CC28E),
                    fillBrush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF2CC28E),
                            Color(0x992CC28E),
                            Color(0x332CC28E)
                        )
                    ),
                    fillColor = Color(0xFF42E6B1),
                    pointStyle = PointStyle.Circle(
                        radius = 5.dp,
                        strokeColor = Color(0xFF2CC28E),
                        fillColor = Color(0xFFA8F4DB),
                        strokeWidth = 2.dp,
                    ),
                ),
                { "$it mph" },
                labelPlacement = LabelPlacement.Below,
            ),
            ChartDataSet(
                "gust",
                listOf(
                    ChartPoint(0f, 5.3f),
                    ChartPoint(6f, 5.1f),
                    ChartPoint(12f, 5.2f),
                    ChartPoint(18f, 4.9f)
                ),
                DataSetStyle.Line(
                    color = Color(0xFF0B7C6D),
                    thickness = 2.dp,
                    pointStyle = PointStyle.Circle(
                        radius = 5.dp,
                        strokeColor = Color(0xFF0B7C6D),
                        fillColor = Color(0xFFBDF1E8),
                        strokeWidth = 2.dp,
                    ),
                ),
                { "$it mph" },
                labelPlacement = LabelPlacement.Above,
            ),
            ),
            axisConfig = AxisConfig(
                gridMode = GridMode.OnPoints,
            ),
        title = "Wind Speed and Gust",
        backgroundColor = Color(0xFFF1F3F4),
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp),
    )
}

/**
 * The preview uses Proportional mode with four empty column slots, so the column overlay is drawn
 * over the four-point area.
 */
@Preview(showBackground = true)
@Composable
private fun AdvancedLinearChartPreview1() {
    AdvancedLinearChart(
        dataSets = listOf(
            ChartDataSet(
                "Tide",
                listOf(
                    ChartPoint(0f, 4.9f),
                    ChartPoint(6f, 4.5f),
                    ChartPoint(12f, 4.4f),
                    ChartPoint(18f, 4.2f)
                ),
                DataSetStyle.Area(
                    lineColor = Color(0xFF2CC28E),
                    fillBrush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF2CC28E),
                            Color(0x992CC28E),
                            Color(0x332CC28E)
                        )
                    ),
                    fillColor = Color(0xFF42E6B1),
                    pointStyle = PointStyle.Circle(
                        radius = 5.dp,
                        strokeColor = Color(0xFF2CC28E),
                        fillColor = Color(0xFFA8F4DB),
                        strokeWidth = 2.dp,
                    ),
                ),
                { "$it mph" },
                labelPlacement = LabelPlacement.Below,
            ),
        ),
        axisConfig = AxisConfig(
            gridMode = GridMode.Proportional,
        ),
        columnSlots = listOf(
            chartColumn {},
            chartColumn {},
            chartColumn {},
            chartColumn {}
        ),
        title = "Tide",
        backgroundColor = Color(0xFFF1F3F4),
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp),
    )
}

/**
 * The preview uses the default axis config with a value series that crosses zero and a time text
 * under each point.
 */
@Preview(showBackground = true)
@Composable
private fun AdvancedLinearChartPreview2() {
    AdvancedLinearChart(
        dataSets = listOf(
            ChartDataSet(
                "windSpeed",
                listOf(
                    ChartPoint(0f, 0f, textBelow = "05:07 AM"),
                    ChartPoint(6f, 0.1f, textBelow = "07:07 AM"),
                    ChartPoint(12f, -0.1f, textBelow = "12:07 PM"),
                    ChartPoint(18f, 0f, textBelow = "19:07 PM")
                ),
                DataSetStyle.Area(
                    lineColor = Color(0xFF3F51B5),
                    fillBrush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF4AA6F3),
                            Color(0xFF85C1F5),
                            Color(0xFFFFFFFF)
                        )
                    ),
                    fillColor = Color(0xFF2196F3),
                    pointStyle = PointStyle.Circle(
                        radius = 5.dp,
                        strokeColor = Color(0xFF03A9F4),
                        fillColor = Color(0xFFFFFFFF),
                        strokeWidth = 2.dp,
                    ),
                ),
                { "$it m" },
                labelPlacement = LabelPlacement.Below,
            ),
        ),
        axisConfig = AxisConfig(),

        title = "Wave",
        backgroundColor = Color(0xFFF1F3F4),
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp),
    )
}

// Reports a scroll end once a gesture finishes at an edge after moving toward it, or after
// dragging further against an edge the gesture already started at.
internal fun evaluateChartEdgeScrollEnd(
    suppressEvents: Boolean,
    scrollState: ScrollState,
    startOffset: Int,
    dragAccum: Float,
    onScrollEnd: (ScrollDirection) -> Unit,
) {
    // A reset in progress never produces an event.
    if (suppressEvents) return
    val currentOffset = scrollState.value
    val maxOffset = scrollState.maxValue
    // A zero maximum offset means there is no scrollable range and therefore no edges to report.
    if (maxOffset <= 0) return

    // Suppose a gesture starts at 100 and ends at 798 with a maximum of 800. Then isAtEnd holds
    // because 798 ≥ 796, and movedForward holds because the delta of 698 is greater than 24, so
    // Forward is reported.
    val scrollDelta = currentOffset - startOffset
    val isAtEnd = currentOffset >= maxOffset - SCROLL_EDGE_THRESHOLD_PX
    val isAtBeginning = currentOffset <= SCROLL_EDGE_THRESHOLD_PX
    val movedForward = scrollDelta > SCROLL_DIRECTION_THRESHOLD_PX
    val movedBackward = scrollDelta < -SCROLL_DIRECTION_THRESHOLD_PX
    // When the gesture starts already pinned at the end, the offset cannot change, so finger
    // travel is used instead: a leftward drag of more than 24 px (negative accumulation) counts as
    // pushing further toward the end. For example, start 800, current 800 and a drag of -40 report
    // Forward.
    val dragReachedEndAtBoundary = isAtEnd &&
        startOffset >= maxOffset - SCROLL_EDGE_THRESHOLD_PX &&
        dragAccum < -SCROLL_DIRECTION_THRESHOLD_PX
    // This mirrors the end case: starting at the beginning and dragging right by more than 24 px
    // counts as pushing further toward the start.
    val dragReachedStartAtBoundary = isAtBeginning &&
        startOffset <= SCROLL_EDGE_THRESHOLD_PX &&
        dragAccum > SCROLL_DIRECTION_THRESHOLD_PX

    // The end is checked first, so when the range is small enough that both edges match, Forward
    // wins, and at most one callback fires per gesture.
    when {
        isAtEnd && (movedForward || dragReachedEndAtBoundary) ->
            onScrollEnd(ScrollDirection.Forward)
        isAtBeginning && (movedBackward || dragReachedStartAtBoundary) ->
            onScrollEnd(ScrollDirection.Backward)
    }
}
