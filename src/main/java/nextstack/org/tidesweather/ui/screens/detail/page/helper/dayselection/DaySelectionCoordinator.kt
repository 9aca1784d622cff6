package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

/**
 * Resolves a [DaySelectionRequest] into an astronomy index and decides whether a free user's
 * day selection is blocked.
 */
class DaySelectionCoordinator(
    private val getState: () -> DetailState,
    private val isPremium: () -> Boolean,
    private val isOverviewDateUnlocked: (String?) -> Boolean
) {
    /**
     * Latitude and longitude do not affect the result; only the request and the current state do.
     */
    fun resolveAstronomyIndex(
        request: DaySelectionRequest,
        latitude: Double?,
        longitude: Double?
    ): Int? {
        val state = getState()
        return when (request) {
            is DaySelectionRequest.ByGlobalTimeIndex -> {
                // An index outside availableDayTimes yields null instead of throwing.
                val time = state.availableDayTimes.getOrNull(request.index) ?: return null
                // findAstronomyIndex returns -1 when no astronomy entry matches the time, and
                // takeIf turns that into null.
                findAstronomyIndex(time, state.astronomyMonthsData).takeIf { it >= 0 }
            }
            is DaySelectionRequest.ByAstronomy -> {
                findAstronomyIndex(request.astronomy.time, state.astronomyMonthsData).takeIf { it >= 0 }
            }
            is DaySelectionRequest.ByAstronomyIndex ->
                request.index.takeIf { it >= 0 && it < state.astronomyMonthsData.size }
            // Today is returned as stored in state and is not range-checked here.
            DaySelectionRequest.Today -> state.currentDayIndex
        }
    }

    /**
     * Premium users are never blocked. On WAVE a free user may only select the current day;
     * on OVERVIEW the selection is blocked unless the date is unlocked. Other tabs are not blocked.
     */
    fun shouldBlockFreeUserSelection(
        tab: DetailTabs,
        globalTimeIndex: Int,
        selectedTime: String?,
        latitude: Double?,
        longitude: Double?
    ): Boolean {
        // Premium is checked first, so the state is never read for premium users.
        if (isPremium()) return false
        val state = getState()
        return when (tab) {
            DetailTabs.WAVE -> {
                val idx = if (selectedTime != null) {
                    // A time with no astronomy match gives -1, which is compared against
                    // currentDayIndex as is.
                    findAstronomyIndex(selectedTime, state.astronomyMonthsData)
                } else {
                    // Without a time, globalTimeIndex is compared directly against
                    // currentDayIndex.
                    globalTimeIndex
                }
                idx != state.currentDayIndex
            }
            DetailTabs.OVERVIEW -> !isOverviewDateUnlocked(selectedTime)
            else -> false
        }
    }

    /**
     * An out-of-range index, including -1, yields null.
     */
    fun resolveAstronomy(astronomyIndex: Int, latitude: Double?, longitude: Double?): AstronomyPoint? =
        getState().astronomyMonthsData.getOrNull(astronomyIndex)
}
