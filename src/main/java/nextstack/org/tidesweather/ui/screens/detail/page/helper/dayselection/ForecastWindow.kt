package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

import java.time.LocalDate

/**
 * Holds the reference date for the WAVE/OVERVIEW forecast window.
 *
 * Window: [referenceDate - 30 days, referenceDate + 9 days], both bounds inclusive.
 */
class ForecastWindow {

    /**
     * Station-local "today". Null until set or after being cleared.
     */
    private var stationReferenceDate: LocalDate? = null

    /**
     * Caches the station-local "today".
     */
    fun setStationReferenceDate(date: LocalDate) {
        // Stays in effect until cleared or replaced.
        stationReferenceDate = date
    }

    /**
     * Clears the cached reference date; [referenceDate] then falls back to the device-local today.
     */
    fun clearStationReferenceDate() {
        // After this, the window follows the device clock and can shift at device midnight.
        stationReferenceDate = null
    }

    /**
     * The cached station-local today, or the device-local `LocalDate.now()` when none is set.
     */
    fun referenceDate(): LocalDate = stationReferenceDate ?: LocalDate.now()

    /**
     * The WAVE/OVERVIEW forecast window around [referenceDate]:
     * past 30 days .. today .. future 9 days.
     */
    fun waveAndOverviewWindow(): ClosedRange<LocalDate> {
        // Read once so both bounds are computed from the same day.
        val today = referenceDate()
        // Spans 40 days inclusive: 30 past days, today and 9 future days.
        return today.minusDays(30)..today.plusDays(9)
    }
}
