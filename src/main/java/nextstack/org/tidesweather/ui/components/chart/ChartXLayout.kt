package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Rect

/**
 * Horizontal projection of chart samples into pixel positions for [plotRect].
 *
 * Real data points are placed on an even step starting at [startInsetPx] from the left edge of
 * [plotRect]. Ghost slots continue that stride beyond the first and last real points.
 *
 * Grid lines and plotted geometry share one anchor model:
 * - [realPointX] → sample column *i*
 * - [midpointBetweenRealPoints] → proportional grid between samples
 */
class ChartXLayout(
    private val plotRect: Rect,
    /** Number of real data samples (not ghosts). */
    val realPointCount: Int,
    /** Ghost slots per side. */
    val ghostCountPerSide: Int,
    /** Inset before the first real point. */
    val startInsetPx: Float,
    /** Inset after the last real point. */
    val endInsetPx: Float,
    /** Horizontal distance between adjacent real points (or ghost slots). */
    val stepPx: Float,
) {
    /** X position of the first real data sample. */
    val firstRealX: Float get() = plotRect.left + startInsetPx

    /** X position of the last real data sample. */
    val lastRealX: Float
        get() = if (realPointCount <= 1) firstRealX
        else firstRealX + (realPointCount - 1) * stepPx

    /**
     * Pixel x for real sample [index], clamped to the valid sample range.
     *
     * Falls back to [firstRealX] when there is at most one sample or the result is not finite.
     */
    fun realPointX(index: Int): Float {
        // Needed: with no samples, coerceIn(0, realPointCount - 1) below would throw because its
        // upper bound would be -1.
        if (realPointCount <= 0) return firstRealX
        if (realPointCount == 1) return firstRealX
        // An out-of-range index snaps to the nearest end sample. For example, with 5 samples,
        // index 7 gives firstRealX + 4 * stepPx and index -2 gives firstRealX.
        val candidateX = firstRealX + index.coerceIn(0, realPointCount - 1) * stepPx
        // A NaN or infinite stepPx would otherwise reach drawing code, so the first sample's
        // position is used instead.
        if (!candidateX.isFinite()) return firstRealX
        return candidateX
    }

    /** Ghost sample [distanceFromFirst] steps before the first real point. */
    fun leadingGhostX(distanceFromFirst: Int): Float =
        firstRealX - distanceFromFirst * stepPx

    /** Ghost sample [distanceFromLast] steps after the last real point. */
    fun trailingGhostX(distanceFromLast: Int): Float =
        lastRealX + distanceFromLast * stepPx

    /**
     * Midpoint between real samples [index] and [index + 1] — used for the proportional
     * vertical grid so those lines sit exactly halfway between data points.
     */
    fun midpointBetweenRealPoints(index: Int): Float =
        (realPointX(index) + realPointX(index + 1)) / 2f

    /** X positions for vertical grid lines aligned to samples (`GridMode.OnPoints`). */
    fun onPointGridXPositions(): List<Float> =
        (0 until realPointCount).map { realPointX(it) }

    /**
     * X positions for vertical grid lines in proportional spacing — strictly between samples so
     * lines do not overlap graph points (`GridMode.Proportional`).
     */
    fun proportionalGridXPositions(): List<Float> {
        // Fewer than two samples leave no gap to split. For example, 4 samples give 3 midpoints,
        // for index 0 through 2.
        if (realPointCount < 2) return emptyList()
        return (0 until realPointCount - 1).map { midpointBetweenRealPoints(it) }
    }
}
