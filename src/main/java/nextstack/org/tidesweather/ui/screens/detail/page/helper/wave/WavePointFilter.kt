/*
 * Trims wave data to the days of the window shared by the wave and overview views. Points are
 * matched by their localDate, and time strings by the date key the parser derives from them.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.wave

import java.time.LocalDate
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow

class WavePointFilter(
    private val forecastWindow: ForecastWindow,
    private val apiDateTimeParser: ApiDateTimeParser,
) {
    fun filterPointsToWindow(wavePoints: List<WaveDailyPoint>): List<WaveDailyPoint> {
        // The window is read once per call, so every point is checked against the same bounds.
        val range = forecastWindow.waveAndOverviewWindow()
        return wavePoints.filter { p ->
            val d = p.localDate?.let { value ->
                runCatching { LocalDate.parse(value) }.getOrNull()
            }
            d != null && !d.isBefore(range.start) && !d.isAfter(range.endInclusive)
        }
    }

    fun filterAvailableTimes(availableTimes: List<String>): List<String> {
        val range = forecastWindow.waveAndOverviewWindow()
        return availableTimes.filter { timeString ->
            val key = apiDateTimeParser.apiDateKey(timeString) ?: return@filter false
            val d = runCatching { LocalDate.parse(key) }.getOrNull()
            // The bounds are inclusive, as in filterPointsToWindow.
            d != null && !d.isBefore(range.start) && !d.isAfter(range.endInclusive)
        }
    }
}
