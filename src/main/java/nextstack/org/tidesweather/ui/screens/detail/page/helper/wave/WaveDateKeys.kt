/*
 * Maps wave data times to date-key strings and checks dates against the forecast window, leaving
 * parsing and formatting to ApiDateTimeParser and bounds to ForecastWindow.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.wave

import java.time.LocalDate
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow

class WaveDateKeys(
    private val apiDateTimeParser: ApiDateTimeParser,
    private val forecastWindow: ForecastWindow,
) {
    fun fromTimeString(time: String): String? {
        return apiDateTimeParser.apiDateKey(time)
    }

    /**
     * A null, empty or whitespace-only localDate gives null, so no blank key is produced.
     */
    fun fromEpochMillis(timeMillis: Long, localDate: String?): String? {
        // Only the API local date is used; timeMillis is ignored
        return localDate?.takeIf { it.isNotBlank() }
    }

    fun stationTodayKey(): String {
        return apiDateTimeParser.formatQueryDate(forecastWindow.referenceDate())
    }

    fun isInForecastWindow(date: LocalDate): Boolean {
        val range = forecastWindow.waveAndOverviewWindow()
        // Both ends are inclusive.
        return !date.isBefore(range.start) && !date.isAfter(range.endInclusive)
    }
}
