package nextstack.org.tidesweather.ui.screens.detail.page

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DetailViewModel.fetchWeather(time: String?, stationId: String, fetchKey: String) {
    try {
        // Interpret the requested wall-clock time as UTC, defaulting to now
        val utcDate = time?.let { apiDateTimeParser.parseToWallClockLocalDateTime(it) }?.let { localDateTime ->
            val cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"))
            // Calendar months are zero-based, so monthValue 3 (March) becomes 2.
            cal.set(
                localDateTime.year, localDateTime.monthValue - 1, localDateTime.dayOfMonth,
                localDateTime.hour, localDateTime.minute, localDateTime.second
            )
            // set() keeps the current milliseconds from getInstance(); zeroing them makes equal
            // times give equal Dates.
            cal.set(Calendar.MILLISECOND, 0)
            cal.time
        } ?: Date()

        val cachedWeather = stationCacheManager.getOfflineWeather(stationId, utcDate)
        withContext(Dispatchers.Main) {
            applyCachedWeather(cachedWeather)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            clearWeather()
        }
    } finally {
        // Runs on success and failure so the same fetchKey can be fetched again.
        activeWeatherFetches.remove(fetchKey)
    }
}
