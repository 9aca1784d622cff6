package nextstack.org.tidesweather.ui.screens.detail.page.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nextstack.org.common.utils.ApiDateTimeParser

/**
 * Находит индекс времени из availableDayTimes, приходящегося на тот же локальный день, что и extremePoint.
 * Возвращает -1, если такого времени нет.
 * */
internal suspend fun findAvailableTimeIndex(
    availableDayTimes: List<String>,
    extremePoint: String,
): Int {
    // Parsing runs on the Default dispatcher, off the caller's thread. A new parser is created on
    // every call.
    return withContext(Dispatchers.Default) {
        val apiDateTimeParser = ApiDateTimeParser()

        return@withContext availableDayTimes.indexOfFirst {
            apiDateTimeParser.isSameLocalDay(it, extremePoint)
        }
    }
}
