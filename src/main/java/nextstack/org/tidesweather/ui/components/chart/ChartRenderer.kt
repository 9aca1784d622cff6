/*
 * Draws a smoothed line or area chart onto a Compose DrawScope. buildYScale picks the vertical
 * value range, drawGrid draws dashed guide lines, and drawDataSets turns each dataset into a curve
 * with optional fill, point markers and value labels. drawGrid and drawDataSets both map values to
 * pixels through the xLayout and yScale passed in, so passing the same instances to both keeps
 * grid lines and curves aligned. Labels are collected while the datasets are drawn and painted
 * afterwards. They go through drawPointLabelsWithCollision when more than one dataset has labels,
 * and through drawPointLabels otherwise.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Pads the combined min and max of every dataset's y values by 20% of their span. Each bound of
 * axisConfig.yRange, when given, replaces the computed bound and ignores the padding.
 */
internal fun buildYScale(
    dataSets: List<ChartDataSet>,
    axisConfig: AxisConfig,
): ChartYScale {
    val yValues = dataSets.flatMap { it.points }.map { it.y }
    // With no points at all the fallback range is 0..1, which pads to -0.2..1.2.
    val dataMin = yValues.minOrNull() ?: 0f
    val dataMax = yValues.maxOrNull() ?: 1f
    val range = dataMax - dataMin
    // Example: y values 2..12 give range 10, padding 2 and a scale of 0..14. A flat series such as
    // all 5s has zero range, so a fixed padding of 1 gives 4..6 instead of a zero-height scale.
    val padding = if (abs(range) < 0.0001f) 1f else range * 0.20f
    // Keeps very small but non-flat spans readable: a range of 0.1 would give padding 0.02, raised
    // here to 0.1.
    val safePadding = padding.coerceAtLeast(0.1f)
    val minYRange = axisConfig.yRange?.start ?: (dataMin - safePadding)
    val maxYRange = axisConfig.yRange?.endInclusive ?: (dataMax + safePadding)
    return ChartYScale(minYRange, maxYRange)
}

internal fun DrawScope.drawGrid(
    plotRect: Rect,
    dataRect: Rect,
    axisConfig: AxisConfig,
    xLayout: ChartXLayout,
    yScale: ChartYScale,
) {
    // Nothing is drawn on a canvas smaller than one pixel in either direction, or when the plot
    // area is empty.
    if (size.width < 1f || size.height < 1f) return
    if (plotRect.height <= 0f || plotRect.width <= 0f) return

    // One density-independent pixel converted to the current screen's pixels, shared by both grid
    // directions.
    val strokeWidth = 1.dp.toPx()
    if (axisConfig.showVerticalGrid) {
        // Vertical lines span the full plot height. Their x positions come from the grid mode,
        // either on the data points or at proportional steps.
        gridLineXPositions(axisConfig, xLayout).forEach { x ->
            drawLine(
                color = axisConfig.gridColor,
                start = Offset(x, plotRect.top),
                end = Offset(x, plotRect.bottom),
                strokeWidth = strokeWidth,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f)),
            )
        }
    }

    if (axisConfig.showHorizontalGrid) {
        // Each tick value is converted to a pixel row through dataRect, but the line is drawn
        // across the full width of plotRect.
        axisConfig.yTicks.forEach { value ->
            val y = yScale.yToPx(value, dataRect)
            drawLine(
                color = axisConfig.gridColor,
                start = Offset(plotRect.left, y),
                end = Offset(plotRect.right, y),
                strokeWidth = strokeWidth,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f)),
            )
        }
    }
}

/**
 * For each dataset: sorts the points, adds ghost points at both ends, builds one smoothed path,
 * then strokes or fills it according to the dataset style. Labels for all datasets are drawn only
 * after every curve, so text sits on top of all lines and fills.
 */
internal fun DrawScope.drawDataSets(
    dataSets: List<ChartDataSet>,
    plotRect: Rect,
    dataRect: Rect,
    xLayout: ChartXLayout,
    yScale: ChartYScale,
    style: AdvancedChartStyle,
    textMeasurer: TextMeasurer,
) {
    // Skips drawing when the canvas is smaller than one pixel or the data area has no size.
    if (size.width < 1f || size.height < 1f) return
    if (dataRect.height <= 0f || dataRect.width <= 0f) return

    // Area fills close down to the bottom edge of plotRect, not to the pixel row of the value
    // zero.
    val baseline = plotRect.bottom

    // Collect label contexts for collision detection (if multiple datasets have labels)
    val labelContexts = mutableListOf<DatasetLabelContext>()

    // Datasets are painted in list order, so later ones cover earlier ones where they cross.
    dataSets.forEach { dataSet ->
        if (dataSet.points.size < 2) return@forEach

        // Pixel x comes from each point's position in this sorted list (realPointX(index)). The x
        // values only decide the order.
        val sortedPoints = dataSet.points.sortedBy { it.x }
        // A negative ghost count is treated as zero, which leaves the path with only real points.
        val ghostCount = dataSet.ghostPointCountPerSide.coerceAtLeast(0)

        // Ghost points repeat the first and last values outside the real range
        val firstPoint = sortedPoints.first()
        val lastPoint = sortedPoints.last()

        // Create pixel points for ghost + real points
        val leadingGhosts = (ghostCount downTo 1).map { idx ->
            val x = xLayout.leadingGhostX(idx)
            Offset(x, yScale.yToPx(firstPoint.y, dataRect))
        }

        val realPixelPoints = sortedPoints.mapIndexed { index, point ->
            Offset(
                xLayout.realPointX(index),
                yScale.yToPx(point.y, dataRect),
            )
        }

        // Trailing ghosts run 1..ghostCount and repeat the last point's y value.
        val trailingGhosts = (1..ghostCount).map { idx ->
            val x = xLayout.trailingGhostX(idx)
            Offset(x, yScale.yToPx(lastPoint.y, dataRect))
        }

        // smoothPath joins points in list order, so this concatenation order is what makes the
        // curve run leading ghosts, then real points, then trailing ghosts.
        val allPixelPoints = leadingGhosts + realPixelPoints + trailingGhosts
        val path = smoothPath(allPixelPoints)

        // Draw based on data set style
        when (val s = dataSet.style) {
            is DataSetStyle.Line -> {
                // The on/off lengths are passed straight to the dash effect as pixel intervals.
                val pathEffect = if (s.isDashed) {
                    PathEffect.dashPathEffect(floatArrayOf(s.dashOn, s.dashOff))
                } else {
                    null
                }
                drawPath(
                    path = path,
                    color = s.color,
                    style = Stroke(
                        width = s.thickness.toPx(),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                        pathEffect = pathEffect,
                    )
                )
                // Markers go only on real points. Ghost points shape the curve's ends but never
                // get a marker.
                drawPoints(s.pointStyle, realPixelPoints)
            }

            is DataSetStyle.Area -> {
                // Closes the smoothed curve into a region. It goes from the last point straight
                // down to the baseline, back along the baseline to the first point's x, then
                // closes. Ghost points are included, so the fill extends under them.
                val areaPath = Path().apply {
                    addPath(path)
                    lineTo(allPixelPoints.last().x, baseline)
                    lineTo(allPixelPoints.first().x, baseline)
                    close()
                }

                // A fill brush, such as a gradient, takes precedence over the plain fill colour.
                val areaBrush = s.fillBrush
                if (areaBrush != null) {
                    drawPath(
                        path = areaPath,
                        brush = areaBrush,
                        style = Fill,
                    )
                } else {
                    drawPath(
                        path = areaPath,
                        color = s.fillColor,
                        style = Fill,
                    )
                }

                // The outline is drawn over the fill and uses fillColor when no separate lineColor
                // is set.
                drawPath(
                    path = path,
                    color = s.lineColor ?: s.fillColor,
                    style = Stroke(
                        width = s.lineThickness.toPx(),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round,
                    )
                )
                drawPoints(s.pointStyle, realPixelPoints)
            }
        }

        // Collect label data if this dataset should draw labels
        if (dataSet.drawLabels) {
            labelContexts.add(
                DatasetLabelContext(
                    points = sortedPoints,
                    pixelPoints = realPixelPoints,
                    dataSet = dataSet,
                )
            )
        }
    }

    // Draw labels with collision avoidance if we have any
    if (labelContexts.isNotEmpty()) {
        // Cross-dataset collision avoidance only runs with two or more labelled datasets, because
        // only then can labels from different curves compete.
        if (labelContexts.size > 1) {
            // Multiple datasets with labels - use collision detection
            drawPointLabelsWithCollision(
                labelContexts = labelContexts,
                style = style,
                textMeasurer = textMeasurer,
            )
        } else {
            // Single dataset - simple drawing without collision
            labelContexts.forEach { context ->
                drawPointLabels(
                    points = context.points,
                    pixelPoints = context.pixelPoints,
                    dataSet = context.dataSet,
                    style = style,
                    textMeasurer = textMeasurer,
                )
            }
        }
    }
}

private fun gridLineXPositions(
    axisConfig: AxisConfig,
    xLayout: ChartXLayout,
): List<Float> {
    // Each GridMode value delegates to the matching position list on xLayout.
    return when (axisConfig.gridMode) {
        GridMode.OnPoints -> xLayout.onPointGridXPositions()
        GridMode.Proportional -> xLayout.proportionalGridXPositions()
    }
}

/**
 * Holds label data for a dataset during collision detection.
 */
private data class DatasetLabelContext(
    val points: List<ChartPoint>,
    val pixelPoints: List<Offset>,
    val dataSet: ChartDataSet,
)

/**
 * Draw labels for multiple datasets with collision detection.
 * Labels are processed index-by-index, lower priority values first.
 */
private fun DrawScope.drawPointLabelsWithCollision(
    labelContexts: List<DatasetLabelContext>,
    style: AdvancedChartStyle,
    textMeasurer: TextMeasurer,
) {
    /**
     * Collects label candidates from every labelled dataset and sorts them. Each is placed with
     * LabelPlacementHelper and nudged when it overlaps an already drawn label. A candidate is
     * dropped if it still overlaps after the allowed nudges.
     */
    val helper = LabelPlacementHelper(this)
    val allCandidates = mutableListOf<LabelCandidate>()

    // Collect all label candidates from all datasets
    labelContexts.forEach { context ->
        val datasetPriority = if (context.dataSet.labelPlacement == LabelPlacement.Above) 0 else 1

        // This style applies to labels from the dataset's label providers. Explicit per-point
        // labels always use the fixed above or below style.
        val labelStyle = if (context.dataSet.labelPlacement == LabelPlacement.Above) {
            style.aboveValueTextStyle
        } else {
            style.belowValueTextStyle
        }

        // points and pixelPoints are parallel lists in the same x-sorted order, so one index
        // addresses both.
        context.points.forEachIndexed { index, point ->
            val pixelPoint = context.pixelPoints[index]
            val explicitAbove = point.explicitAboveLabel()
            val explicitBelow = point.explicitBelowLabel()

            // Check for explicit above label
            if (explicitAbove != null) {
                // An explicit above label on the point replaces the dataset's own above label for
                // that point.
                allCandidates += LabelCandidate(
                    index = index,
                    priority = 0, // Explicit above always highest priority
                    placement = LabelPlacement.Above,
                    text = explicitAbove,
                    pixelPoint = pixelPoint,
                    style = style.aboveValueTextStyle,
                    false,
                )
            } else if (context.dataSet.labelPlacement == LabelPlacement.Above &&
                context.dataSet.hasDatasetLabel(point.y))
            {
                // Plain provider text is wrapped with the dataset style as a span. A styled
                // provider result keeps its own spans.
                val label = context.dataSet.resolveDatasetLabel(point.y, labelStyle)
                allCandidates += LabelCandidate(
                    index = index,
                    priority = datasetPriority,
                    placement = LabelPlacement.Above,
                    text = label,
                    pixelPoint = pixelPoint,
                    style = labelStyle,
                    false,
                )
            }

            // Check for explicit below label
            if (explicitBelow != null) {
                // Explicit below labels always get priority 1, even on a dataset whose labels are
                // placed above.
                allCandidates += LabelCandidate(
                    index = index,
                    priority = 1, // Below labels lower priority than above
                    placement = LabelPlacement.Below,
                    text = explicitBelow,
                    pixelPoint = pixelPoint,
                    style = style.belowValueTextStyle,
                    true,
                )
            } else if (context.dataSet.labelPlacement == LabelPlacement.Below &&
                context.dataSet.hasDatasetLabel(point.y))
            {
                // Only reached when the point has no explicit below label and the dataset places
                // its labels below.
                val label = context.dataSet.resolveDatasetLabel(point.y, labelStyle)
                allCandidates += LabelCandidate(
                    index = index,
                    priority = datasetPriority,
                    placement = LabelPlacement.Below,
                    text = label,
                    pixelPoint = pixelPoint,
                    style = labelStyle,
                    false,
                )
            }
        }
    }

    // Place labels with collision detection
    val placedRects = mutableListOf<Rect>()
    /**
     * Each collision retry moves the label by this distance, away from its point's side.
     */
    val gap = 8.dp.toPx()

    /**
     * Candidates are grouped by point index across datasets, so datasets whose points share an
     * index compete there. Within one index, priority 0 is placed first and wins any overlap.
     * Example: at index 3, dataset A's above label (priority 0) is placed before dataset B's below
     * label (priority 1). sortedWith is stable, so equal keys keep the collection order.
     */
    allCandidates.sortedWith(compareBy({ it.index }, { it.priority })).forEach { candidate ->
        val textLayoutResult = textMeasurer.measure(candidate.text, candidate.style)
        // The first placement comes from the helper. All later moves only change y, never x.
        val initialPlacement = helper.place(candidate, textLayoutResult)
        var currentPlacement = initialPlacement

        // Check for collisions and adjust position
        var attempts = 0
        // At most three moves of 8dp each, so a label moves up to 24dp from its first position.
        val maxAttempts = 3
        var finalRect = Rect(
            left = currentPlacement.x,
            top = currentPlacement.y,
            right = currentPlacement.x + textLayoutResult.size.width,
            bottom = currentPlacement.y + textLayoutResult.size.height,
        )

        // Compose Rect.overlaps does not count rectangles that only touch at an edge as
        // overlapping. A move stopped by the clamp at the top or bottom of the canvas still uses
        // up an attempt.
        while (placedRects.any { it.overlaps(finalRect) } && attempts < maxAttempts) {
            // Try shifting based on placement
            val newY = if (candidate.placement == LabelPlacement.Above) {
                (currentPlacement.y - gap).coerceAtLeast(0f)
            } else {
                (currentPlacement.y + gap).coerceAtMost(size.height - textLayoutResult.size.height)
            }
            currentPlacement = Offset(currentPlacement.x, newY)
            finalRect = Rect(
                left = currentPlacement.x,
                top = currentPlacement.y,
                right = currentPlacement.x + textLayoutResult.size.width,
                bottom = currentPlacement.y + textLayoutResult.size.height,
            )
            attempts++
        }

        // Only draw if no collision after attempts
        if (placedRects.none { it.overlaps(finalRect) }) {
            drawText(
                textLayoutResult = textLayoutResult,
                topLeft = currentPlacement,
            )
            placedRects += finalRect
        }
    }
}

/**
 * Check if a dataset has a label for the given value.
 */
private fun ChartDataSet.hasDatasetLabel(yValue: Float): Boolean {
    // A styled provider result wins when its text is non-blank. Otherwise the plain provider's
    // text decides.
    val styled = styledLabelProvider(yValue)
    if (styled != null && styled.text.isNotBlank()) return true
    val plain = labelProvider(yValue)
    return plain.isNotBlank()
}

/**
 * Extract explicit above label from point if present.
 */
private fun ChartPoint.explicitAboveLabel(): AnnotatedString? {
    // Blank text counts as no label. A blank styled label falls through to the plain text, and a
    // blank plain text gives null.
    return styledTextAbove?.takeIf { it.text.isNotBlank() }
        ?: textAbove?.takeIf { it.isNotBlank() }?.let { AnnotatedString(it) }
}

/**
 * Extract explicit below label from point if present.
 */
private fun ChartPoint.explicitBelowLabel(): AnnotatedString? {
    // Same rule as the above label: styled non-blank first, then non-blank plain text wrapped
    // without styling, otherwise null.
    return styledTextBelow?.takeIf { it.text.isNotBlank() }
        ?: textBelow?.takeIf { it.isNotBlank() }?.let { AnnotatedString(it) }
}

/**
 * Resolve dataset label with fallback style.
 */
private fun ChartDataSet.resolveDatasetLabel(yValue: Float, fallbackStyle: TextStyle): AnnotatedString {
    // A styled label with non-blank text is returned as is. Plain text gets the fallback style
    // applied as a span style across the whole string.
    val styled = styledLabelProvider(yValue)
    if (styled != null && styled.text.isNotBlank()) return styled
    val plain = labelProvider(yValue)
    return AnnotatedString(plain, fallbackStyle.toSpanStyle())
}

/**
 * Draw point labels for a single dataset without cross-dataset collision checks.
 */
private fun DrawScope.drawPointLabels(
    points: List<ChartPoint>,
    pixelPoints: List<Offset>,
    dataSet: ChartDataSet,
    style: AdvancedChartStyle,
    textMeasurer: TextMeasurer,
) {
    // Each point can draw one above label and one below label. An explicit label replaces the
    // dataset label on the same side. Labels are drawn where the helper puts them, with no overlap
    // checks, so text from neighbouring points can collide.
    val helper = LabelPlacementHelper(this)

    points.forEachIndexed { index, point ->
        val pixelPoint = pixelPoints[index]
        val explicitAbove = point.explicitAboveLabel()
        val explicitBelow = point.explicitBelowLabel()

        val aboveLabelStyle = style.aboveValueTextStyle
        val belowLabelStyle = style.belowValueTextStyle

        // Draw above-point label
        if (explicitAbove != null) {
            val textLayoutResult = textMeasurer.measure(explicitAbove, aboveLabelStyle)
            val placement = helper.place(
                candidate = LabelCandidate(
                    index = index,
                    priority = 0,
                    placement = LabelPlacement.Above,
                    text = explicitAbove,
                    pixelPoint = pixelPoint,
                    style = aboveLabelStyle,
                    false,
                ),
                textLayoutResult = textLayoutResult,
            )
            drawText(
                textLayoutResult = textLayoutResult,
                topLeft = placement,
            )
        } else if (dataSet.labelPlacement == LabelPlacement.Above && dataSet.hasDatasetLabel(point.y)) {
            // The dataset label is measured with the above style. Spans inside the label override
            // that base style.
            val label = dataSet.resolveDatasetLabel(point.y, aboveLabelStyle)
            val textLayoutResult = textMeasurer.measure(label, aboveLabelStyle)
            val placement = helper.place(
                candidate = LabelCandidate(
                    index = index,
                    priority = 0,
                    placement = LabelPlacement.Above,
                    text = label,
                    pixelPoint = pixelPoint,
                    style = aboveLabelStyle,
                    false,
                ),
                textLayoutResult = textLayoutResult,
            )
            drawText(
                textLayoutResult = textLayoutResult,
                topLeft = placement,
            )
        }

        // Draw below-point label
        if (explicitBelow != null) {
            val textLayoutResult = textMeasurer.measure(explicitBelow, belowLabelStyle)
            val placement = helper.place(
                candidate = LabelCandidate(
                    index = index,
                    priority = 1,
                    placement = LabelPlacement.Below,
                    text = explicitBelow,
                    pixelPoint = pixelPoint,
                    style = belowLabelStyle,
                    true,
                ),
                textLayoutResult = textLayoutResult,
            )
            drawText(
                textLayoutResult = textLayoutResult,
                topLeft = placement,
            )
        } else if (dataSet.labelPlacement == LabelPlacement.Below && dataSet.hasDatasetLabel(point.y)) {
            // Only reached when the point has no explicit below label and the dataset places its
            // labels below.
            val label = dataSet.resolveDatasetLabel(point.y, belowLabelStyle)
            val textLayoutResult = textMeasurer.measure(label, belowLabelStyle)
            val placement = helper.place(
                candidate = LabelCandidate(
                    index = index,
                    priority = 1,
                    placement = LabelPlacement.Below,
                    text = label,
                    pixelPoint = pixelPoint,
                    style = belowLabelStyle,
                    false,
                ),
                textLayoutResult = textLayoutResult,
            )
            drawText(
                textLayoutResult = textLayoutResult,
                topLeft = placement,
            )
        }
    }
}

/**
 * Joins points with cubic segments whose two control points sit at the segment's middle x. The
 * first control point uses the previous point's y and the second uses the current point's y. This
 * gives a flat tangent at every point and keeps each segment's y between its two ends, so the
 * curve never overshoots. Example: (0,10) to (20,30) uses controls (10,10) and (10,30).
 */
private fun smoothPath(points: List<Offset>): Path {
    return Path().apply {
        // An empty list gives an empty path. A single point gives only a moveTo, which draws
        // nothing visible.
        if (points.isEmpty()) return@apply
        moveTo(points.first().x, points.first().y)
        if (points.size == 1) return@apply

        for (i in 1 until points.size) {
            val previous = points[i - 1]
            val current = points[i]
            val controlX = (previous.x + current.x) / 2f
            cubicTo(
                controlX, previous.y,
                controlX, current.y,
                current.x, current.y
            )
        }
    }
}

/**
 * Draws one marker per given offset. PointStyle.None draws nothing.
 */
private fun DrawScope.drawPoints(pointStyle: PointStyle, points: List<Offset>) {
    when (pointStyle) {
        PointStyle.None -> {}
        is PointStyle.Circle -> {
            val radiusPx = pointStyle.radius.toPx()
            val strokePx = pointStyle.strokeWidth.toPx()

            // Each circle is filled first, then an optional ring with the same radius is drawn on
            // top. The stroke is centred on the circle's edge, so half its width falls outside the
            // radius.
            points.forEach { point ->
                drawCircle(
                    color = pointStyle.fillColor,
                    radius = radiusPx,
                    center = point,
                )

                // The ring is drawn only when a stroke colour is set. Its width is raised to at
                // least one pixel so a zero stroke width stays visible.
                pointStyle.strokeColor?.let { strokeColor ->
                    drawCircle(
                        color = strokeColor,
                        radius = radiusPx,
                        center = point,
                        style = Stroke(width = strokePx.coerceAtLeast(1f)),
                    )
                }
            }
        }
    }
}
