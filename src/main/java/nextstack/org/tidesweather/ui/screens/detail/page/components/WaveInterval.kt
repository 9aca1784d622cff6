/*
 * Step sizes for the wave table, cycling 1, 3 and 6 hours like OverviewInterval. The label is
 * built from Kotlin Duration text.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal enum class WaveInterval(
    val stepHours: Int,
) {
    HOURLY(1),
    THREE_HOURLY(3),
    SIX_HOURLY(6),
    ;

    fun next(): WaveInterval =
        when (this) {
            HOURLY -> THREE_HOURLY
            THREE_HOURLY -> SIX_HOURLY
            SIX_HOURLY -> HOURLY
        }

    /**
     * Example: THREE_HOURLY gives 3h, since zero decimals are requested.
     */
    val label: String
        get() = stepHours.toDuration(DurationUnit.HOURS).toString(DurationUnit.HOURS, 0)
}
