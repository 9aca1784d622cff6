package nextstack.org.tidesweather.ui.components.chart

/** How grid lines are placed on the chart. */
enum class GridMode {
    /** Grid lines fall exactly on the data points. */
    OnPoints,

    /** Grid lines sit between data points so they do not overlap them. */
    Proportional,
}
