/*
 * Chart time steps of 1, 3 or 6 hours; next cycles through them in that order and wraps from six
 * hours back to hourly.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

internal enum class OverviewInterval(
    val stepHours: Int,
) {
    HOURLY(1),
    THREE_HOURLY(3),
    SIX_HOURLY(6),
    ;

    fun next(): OverviewInterval =
        when (this) {
            HOURLY -> THREE_HOURLY
            THREE_HOURLY -> SIX_HOURLY
            SIX_HOURLY -> HOURLY
        }
}
