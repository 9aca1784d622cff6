/*
 * Overlays optional composables on chart columns: each column can have a top box and a bottom box,
 * both a fixed width and centred on the x position that xLayout gives for that column's index.
 * Nothing is drawn when both slot heights are zero or less, or when plotRect fails the finiteness
 * and positive-size checks. The content lambda emits a child only for each slot that is present,
 * column by column with top before bottom. The measure policy walks the columns in that same
 * order, so a running counter maps each placement to its measurable.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * NaN and infinities map to 0, because roundToInt throws on NaN; for finite input, abs(value)
 * never exceeds Float.MAX_VALUE.
 */
private fun safeRoundToInt(value: Float): Int {
    return if (value.isNaN() || abs(value) > Float.MAX_VALUE) 0 else value.roundToInt()
}

/**
 * A NaN coordinate makes each comparison false, so it is rejected. Width and height must be
 * strictly positive.
 */
private fun isValidForOverlay(rect: Rect): Boolean {
    return abs(rect.left) <= Float.MAX_VALUE &&
            abs(rect.top) <= Float.MAX_VALUE &&
            abs(rect.right) <= Float.MAX_VALUE &&
            abs(rect.bottom) <= Float.MAX_VALUE &&
            abs(rect.right - rect.left) <= Float.MAX_VALUE &&
            abs(rect.bottom - rect.top) <= Float.MAX_VALUE &&
            rect.right - rect.left > 0f &&
            rect.bottom - rect.top > 0f
}

@Composable
fun ChartColumnOverlay(
    modifier: Modifier,
    plotRect: Rect,
    xLayout: ChartXLayout,
    columns: List<ChartColumnSlot>,
    topSlotHeight: Dp,
    bottomSlotHeight: Dp
) {
    if (topSlotHeight <= 0.dp && bottomSlotHeight <= 0.dp) return
    if (!isValidForOverlay(plotRect)) return

    // Fixed column width; each column is centred on xLayout.realPointX(index)
    val columnWidth = 56.dp
    // Heights are coerced to at least zero below, so a negative Dp becomes a zero-height child.
    val columnWidthPx = with(LocalDensity.current) { columnWidth.roundToPx() }
    val topSlotPx = with(LocalDensity.current) { topSlotHeight.roundToPx() }.coerceAtLeast(0)
    val bottomSlotPx = with(LocalDensity.current) { bottomSlotHeight.roundToPx() }.coerceAtLeast(0)
    val plotTopPx = safeRoundToInt(plotRect.top)
    val plotBottomPx = safeRoundToInt(plotRect.bottom)

    // The policy is rebuilt only when one of these keys changes, so any value read inside measure
    // must be listed here.
    val policyDeps = remember(
        columns,
        xLayout,
        columnWidthPx,
        plotTopPx,
        topSlotPx,
        plotBottomPx,
        bottomSlotPx
    ) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                val totalWidth = constraints.maxWidth
                val totalHeight = constraints.maxHeight

                // Counts emitted children in content order, so it must advance for every present
                // slot, including slots of skipped columns.
                var measurableIndex = 0
                val placements = columns.mapIndexedNotNull { index, slot ->
                    val centerX = xLayout.realPointX(index)
                    // A non-finite centre skips the column, but its slots still consume indices;
                    // otherwise later columns would pick up the wrong measurables.
                    if (!(abs(centerX) <= Float.MAX_VALUE)) {
                        if (slot.top != null) measurableIndex++
                        if (slot.bottom != null) measurableIndex++
                        return@mapIndexedNotNull null
                    }
                    // Left edge centres the column and is kept inside the layout; for example,
                    // centre 100 with width 112 gives 44, and it is clamped to [0, totalWidth -
                    // 112].
                    val leftX = safeRoundToInt(centerX - (columnWidthPx / 2f))
                        .coerceIn(0, (totalWidth - columnWidthPx).coerceAtLeast(0))
                    val list = mutableListOf<ColumnPlacement>()
                    if (slot.top != null) {
                        list += ColumnPlacement(
                            measurableIndex = measurableIndex++,
                            offsetX = leftX,
                            offsetY = plotTopPx.coerceIn(0, totalHeight),
                            heightPx = topSlotPx
                        )
                    }
                    if (slot.bottom != null) {
                        list += ColumnPlacement(
                            measurableIndex = measurableIndex++,
                            offsetX = leftX,
                            offsetY = plotBottomPx.coerceIn(0, (totalHeight - bottomSlotPx).coerceAtLeast(0)),
                            heightPx = bottomSlotPx
                        )
                    }
                    list
                }.flatten()

                // Each child gets exact size constraints, and placeables keep the same indices as
                // placements.
                val placeables = placements.map { placement ->
                    measurables[placement.measurableIndex].measure(
                        Constraints.fixed(columnWidthPx.coerceAtLeast(0), placement.heightPx)
                    )
                }

                // The overlay takes the full incoming maximum size.
                return layout(totalWidth, totalHeight) {
                    placements.forEachIndexed { index, placement ->
                        placeables[index].placeRelative(placement.offsetX, placement.offsetY)
                    }
                }
            }
        }
    }

    // Children are emitted in the order the measure policy expects: by column, top before bottom.
    Layout(
        measurePolicy = policyDeps,
        modifier = modifier.fillMaxSize(),
        content = {
            columns.forEachIndexed { index, slot ->
                key(index) {
                    if (slot.top != null) {
                        Box(
                            modifier = Modifier.width(columnWidth).height(topSlotHeight),
                            contentAlignment = Alignment.Center
                        ) { slot.top.invoke() }
                    }
                    if (slot.bottom != null) {
                        Box(
                            modifier = Modifier.width(columnWidth).height(bottomSlotHeight),
                            contentAlignment = Alignment.Center
                        ) { slot.bottom.invoke() }
                    }
                }
            }
        }
    )
}
