/*
 * Builds a Monday-first month of calendar cells and splits it into rows of seven. days pads the
 * front with one blank per weekday before startMonthDayOfWeek, adds a cell for each day from
 * selectedDay to daysCount, then pads the back; weeks chunks that list.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.common.utils.DateTimeFormatter

data class CalendarMonth(
    val name: String,
    val year: String,
    val daysCount: Int,
    val selectedDay: Int,
    val monthNumber: Int,
    var startMonthDayOfWeek: DayOfWeek,
    var endMonthDayOfWeek: DayOfWeek,
    val astronomyPoints: List<AstronomyPoint>,
    val availableItemsCount: Int,
    val availableItemsStartPosition: Int,
) {
    /**
     * Computed once on first use, so later changes to startMonthDayOfWeek or endMonthDayOfWeek are
     * not reflected.
     */
    private val days = lazy {
        val res = mutableListOf<CalendarDay>()

        // Monday's ordinal is 0, so a month starting on Wednesday gets two blanks.
        repeat(startMonthDayOfWeek.ordinal) { res.add(CalendarDay("", MoonPhaseType.from(null), null, false, false)) }
        // If selectedDay is past daysCount, no day cells are added and only padding remains.
        if (selectedDay <= daysCount) {
            for (i in selectedDay..daysCount) {
                res.add(
                    CalendarDay(
                        i.toString(),
                        // The month's points start at selectedDay, one a day.
                        MoonPhaseType.from(astronomyPoints.getOrNull(i - selectedDay)?.moonFraction?.phase?.id),
                        astronomyPoints.firstOrNull {
                            DateTimeFormatter.formatStringDate(
                                it.time,
                                DateTimeFormatter.DateTimeFormat(DateTimeFormatter.FormatFrom.DATA_ISO, DateTimeFormatter.FormatTo.DAY),
                            ).toIntOrNull() == i
                        },
                        true,
                        true,
                    ),
                )
            }
        }
        // Trailing blanks are 6 minus the end ordinal, so a Sunday end adds none.
        repeat(6 - endMonthDayOfWeek.ordinal) { res.add(CalendarDay("", MoonPhaseType.from(null), null, false, false)) }
        res.toList()
    }

    val weeks = lazy {
        // If the padded list length is not a multiple of seven, the last row is shorter.
        days.value.chunked(7)
    }
}
