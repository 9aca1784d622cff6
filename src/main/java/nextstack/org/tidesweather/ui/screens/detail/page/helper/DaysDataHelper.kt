/*
 * Matches API time strings to days, comparing either against a given time or against today's local
 * date; every check goes through ApiDateTimeParser, which defaults to a new instance.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper

import java.time.LocalDate
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.utils.ApiDateTimeParser

internal fun isCurrentTime(
    expectedTime: String,
    parser: ApiDateTimeParser = ApiDateTimeParser(),
    referenceDate: LocalDate = LocalDate.now(),
): Boolean = parser.isSameLocalDay(expectedTime, referenceDate)

fun checkTimesEquality(
    time: String?,
    expectedTime: String,
    parser: ApiDateTimeParser = ApiDateTimeParser(),
): Boolean {
    // With a null time the check falls back to the current local date; otherwise both strings must
    // fall on the same API day.
    return if (time == null) {
        isCurrentTime(expectedTime, parser)
    } else {
        parser.isSameApiDay(time, expectedTime)
    }
}

/**
 * Возвращает индекс точки для "текущей" даты.
 * Если текущий день отсутствует в списке, возвращает индекс ближайшей даты.
 */
internal fun List<AstronomyPoint>.getAstronomyCurrentDayIndex(
    parser: ApiDateTimeParser = ApiDateTimeParser(),
    referenceDate: LocalDate = LocalDate.now(),
): Int {
    // An empty list yields 0, not -1.
    if (isEmpty()) {
        return 0
    }
    val exact = indexOfFirst { parser.isSameLocalDay(it.time, referenceDate) }
    if (exact >= 0) {
        return exact
    }
    // With no exact match, the index comes from the parser's nearest-local-date search over all
    // point times.
    val times = map { it.time }
    return parser.indexOfNearestLocalDate(times, referenceDate)
}

internal fun getCurrentDayExtremePoints(
    extremePoints: List<ExtremePoint>?,
    astronomyTime: String,
    parser: ApiDateTimeParser = ApiDateTimeParser(),
): List<ExtremePoint>? {
    val result = mutableListOf<ExtremePoint>()

    extremePoints?.forEach { extremePoint ->
        if (checkTimesEquality(astronomyTime, extremePoint.time, parser)) {
            result.add(extremePoint)
        }
    }

    // A null input stays null, while a non-null list with no matching points gives an empty list.
    return extremePoints?.let { result }
}
