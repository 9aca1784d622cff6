/*
 * Splits ordered astronomy points into calendar months, opening a new CalendarMonth whenever a
 * point's full month name differs from the previous one. Each month owns a mutable list that the
 * loop keeps filling, and a final pass sets each month's last weekday.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper

import java.time.YearMonth
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.utils.DateTimeFormatter.DateTimeFormat
import nextstack.org.common.utils.DateTimeFormatter.FormatFrom
import nextstack.org.common.utils.DateTimeFormatter.FormatTo
import nextstack.org.common.utils.DateTimeFormatter.formatStringDate
import nextstack.org.common.utils.DateTimeFormatter.getCalendarDayOfWeek
import nextstack.org.common.utils.EMPTY
import nextstack.org.tidesweather.ui.screens.detail.page.model.CalendarMonth
import nextstack.org.tidesweather.ui.screens.detail.page.model.DayOfWeek

internal fun getMonthsData(
    astronomyPoints: List<AstronomyPoint>,
    isContentVisible: Boolean,
): List<CalendarMonth> {
    if (astronomyPoints.isEmpty()) return listOf()

    val format = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.YEAR)
    val formatDay = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.DAY)
    val formatMonth = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.MONTH_NUMBER)
    val formatMonthName = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.MONTH_FULL_NAME)

    // The list handed to the current month; points before the first non-null time are not added
    // because it is still null.
    var monthPoints: MutableList<AstronomyPoint>? = null
    var monthName: String = String.EMPTY
    val result = mutableListOf<CalendarMonth>()

    astronomyPoints.forEachIndexed { i, f ->

        if ((f.time != null) && (monthName != formatStringDate(f.time, formatMonthName))) {
            monthName = formatStringDate(f.time, formatMonthName)
            // Parse failures fall back to month 1, year 1970 and day 0.
            val monthNumber = formatStringDate(f.time, formatMonth).toIntOrNull() ?: 1
            val year = formatStringDate(f.time, format).toIntOrNull() ?: 1970
            val day = formatStringDate(f.time, formatDay).toIntOrNull() ?: 0
            // The end weekday starts equal to the start weekday and is replaced after the loop.
            val calendarDay = DayOfWeek.fromCalendarDay(getCalendarDayOfWeek(f.time))
            monthPoints = mutableListOf()
            val month = CalendarMonth(
                monthName,
                year = year.toString(),
                daysCount = YearMonth.of(year, monthNumber).lengthOfMonth(),
                selectedDay = day,
                monthNumber = monthNumber,
                startMonthDayOfWeek = calendarDay,
                endMonthDayOfWeek = calendarDay,
                astronomyPoints = monthPoints,
                availableItemsCount = if (isContentVisible) astronomyPoints.count() else 10,
                availableItemsStartPosition = if (isContentVisible) 0 else 15
            )
            result.add(month)
        }
        // When hidden, only indices within seven of the middle are flagged: with 31 points,
        // lastIndex / 2 is 15, so i from 9 to 21.
        f.isHistoricalData =
            (isContentVisible || (i > ((astronomyPoints.lastIndex / 2) - 7)) && i < (astronomyPoints.lastIndex / 2) + 7)
        monthPoints?.add(f)
    }

    // Each month has at least one point, so last() has an element.
    result.forEach {
        it.endMonthDayOfWeek =
            DayOfWeek.fromCalendarDay(getCalendarDayOfWeek(it.astronomyPoints.last().time))
    }

    return result
}
