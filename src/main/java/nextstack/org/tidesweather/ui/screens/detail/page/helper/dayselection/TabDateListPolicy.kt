package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs

/**
 * Policy for filtering day-time lists per detail tab and computing premium-limited lists.
 */
class TabDateListPolicy(
    private val wavePointFilter: WavePointFilter,
) {
    /**
     * Returns the filtered day time list appropriate for the given [tab].
     * WAVE and OVERVIEW tabs apply the wave point filter; other tabs return the full list.
     */
    fun filterForTab(
        tab: DetailTabs,
        availableTimes: List<String>,
    ): List<String> {
        // For WAVE and OVERVIEW the result can be shorter than the input, so its indices need not
        // match availableTimes.
        return when (tab) {
            DetailTabs.WAVE,
            DetailTabs.OVERVIEW,
            -> wavePointFilter.filterAvailableTimes(availableTimes)

            else -> availableTimes
        }
    }

    /**
     * Computes the restricted day times for non-premium users.
     * Returns times from [currentDayIndex] to 9 days ahead (10 entries if available).
     */
    fun nonPremiumDayTimes(
        availableTimes: List<String>,
        currentDayIndex: Int,
    ): List<String> {
        // currentDayIndex must be non-negative, or subList throws. With size 15 and index 3, this
        // returns entries 3..12. With size 8, it returns 3..7. With index 8 or more, it returns an
        // empty list.
        return if (availableTimes.size > currentDayIndex + 10) {
            // subList returns a view of the input, not a copy.
            availableTimes.subList(currentDayIndex, currentDayIndex + 10)
        } else if (availableTimes.size > currentDayIndex) {
            availableTimes.subList(currentDayIndex, availableTimes.size)
        } else {
            emptyList()
        }
    }

    /**
     * Computes the astronomy window of up to 10 entries starting at [currentDayIndex].
     */
    fun astronomyWeekData(
        astronomyMonthsData: List<AstronomyPoint>,
        currentDayIndex: Int,
    ): List<AstronomyPoint> {
        // Same windowing as nonPremiumDayTimes: at most 10 entries, empty when currentDayIndex is
        // at or past the end.
        return if (astronomyMonthsData.size > currentDayIndex + 10) {
            astronomyMonthsData.subList(currentDayIndex, currentDayIndex + 10)
        } else if (astronomyMonthsData.size > currentDayIndex) {
            astronomyMonthsData.subList(currentDayIndex, astronomyMonthsData.size)
        } else {
            emptyList()
        }
    }
}
