/*
 * Derives the horizontal chart geometry: the real column count, ghost points per side, edge insets
 * and the pixel step between points. Non-finite or non-positive inputs fall back to defaults, so
 * the step is always finite.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Rect

internal fun buildChartXLayout(
    plotRect: Rect,
    dataSets: List<ChartDataSet>,
    axisConfig: AxisConfig,
    edgeInset: ChartPaddingPx,
    proportionalColumnCount: Int = 0,
): ChartXLayout {
    val realPointCount = resolveRealPointCount(dataSets, axisConfig, proportionalColumnCount)
    val maxGhostsPerSide = dataSets.maxOfOrNull { it.ghostPointCountPerSide } ?: 0
    val safeEdgeInsetStart = edgeInset.start.takeIf { it.isFinite() } ?: 0f
    val safeEdgeInsetEnd = edgeInset.end.takeIf { it.isFinite() } ?: 0f

    val plotWidthPx =
        (plotRect.right - plotRect.left).takeIf { it.isFinite() && it > 0f } ?: 0f
    val targetWidth = (plotWidthPx - safeEdgeInsetStart - safeEdgeInsetEnd).coerceAtLeast(0f)
    // Example: a 400 px plot with 20 px insets on each side and five points gives 360 / 4 = 90 px
    // per step; a single point gets the whole width.
    val mainStepSize = if (realPointCount > 1) targetWidth / (realPointCount - 1) else targetWidth
    val safePointSpacingModifier =
        axisConfig.pointSpacingModifier.takeIf { it.isFinite() && it > 0f } ?: 1f
    // A modifier of 1.5 stretches that 90 px step to 135; a non-finite product becomes 0.
    val stepSize = (mainStepSize * safePointSpacingModifier).takeIf { it.isFinite() } ?: 0f
    return ChartXLayout(
        plotRect = plotRect,
        realPointCount = realPointCount,
        ghostCountPerSide = maxGhostsPerSide,
        startInsetPx = safeEdgeInsetStart,
        endInsetPx = safeEdgeInsetEnd,
        stepPx = stepSize,
    )
}

private fun resolveRealPointCount(
    dataSets: List<ChartDataSet>,
    axisConfig: AxisConfig,
    proportionalColumnCount: Int,
): Int {
    // Proportional grid mode can raise the count above the longest data set, and the result is at
    // least 1.
    val realPointCount = dataSets.maxOfOrNull { it.points.size } ?: 0
    return maxOf(
        realPointCount,
        if (axisConfig.gridMode == GridMode.Proportional) proportionalColumnCount else 0,
    ).coerceAtLeast(1)
}
