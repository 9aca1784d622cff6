package nextstack.org.tidesweather.ui.screens.detail.page

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load cached weather for the station at the given time.
 */
private suspend fun DetailViewModel.loadOfflineWeather(
    time: String?,
    stationId: String,
) {
    try {
        /*
         * `time` is a wall-clock datetime string without an offset.
         * Its fields are copied into a UTC calendar so that the resulting Date's UTC fields
         * match that wall-clock time. Without a parsable time, the current time is used.
         */
        val timeAsDate =
            time?.let { wallClock ->
                // Parse API wall-clock (no offset).
                val localDateTime = apiDateTimeParser.parseToWallClockLocalDateTime(wallClock)
                if (localDateTime != null) {
                    Calendar
                        .getInstance(TimeZone.getTimeZone("Etc/UTC"))
                        .apply {
                            set(Calendar.YEAR, localDateTime.year)
                            set(Calendar.MONTH, localDateTime.monthValue - 1)
                            set(Calendar.DAY_OF_MONTH, localDateTime.dayOfMonth)
                            set(Calendar.HOUR_OF_DAY, localDateTime.hour)
                            set(Calendar.MINUTE, localDateTime.minute)
                            set(Calendar.SECOND, localDateTime.second)
                            set(Calendar.MILLISECOND, 0)
                        }.time
                } else {
                    // An unparsable time falls back to now, just like a null time.
                    Date()
                }
            } ?: Date()
        val cachedWeather = stationCacheManager.getOfflineWeather(stationId, timeAsDate)
        // Switch to Main thread for state update
        withContext(Dispatchers.Main) {
            applyCachedWeather(cachedWeather)
        }
    } catch (e: Exception) {
        // Switch to Main thread for error state update
        withContext(Dispatchers.Main) {
            // Any failure in parsing or cache lookup clears the weather point.
            resetWeatherState()
        }
    }
}
