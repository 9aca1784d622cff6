package nextstack.org.tidesweather.ui.components.chart

/** Where a single measurable is placed within the chart layout. */
internal data class ColumnPlacement(
    val measurableIndex: Int,
    /** Horizontal offset in pixels. */
    val offsetX: Int,
    /** Vertical offset in pixels. */
    val offsetY: Int,
    val heightPx: Int,
)
