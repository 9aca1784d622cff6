/*
 * Weekdays ordered Monday first, so ordinal gives a Monday-based column index. The companion maps
 * names and java.util.Calendar day constants onto these entries and falls back to Monday.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

import java.util.Calendar

enum class DayOfWeek {
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday,
    Sunday,
    ;

    companion object {
        fun from(name: String?): DayOfWeek {
            // The match is case-sensitive; null or unknown names give Monday.
            return entries.find { name == it.name } ?: Monday
        }

        fun fromCalendarDay(calendarDay: Int): DayOfWeek {
            return when (calendarDay) {
                Calendar.SUNDAY -> Sunday
                Calendar.MONDAY -> Monday
                Calendar.TUESDAY -> Tuesday
                Calendar.WEDNESDAY -> Wednesday
                Calendar.THURSDAY -> Thursday
                Calendar.FRIDAY -> Friday
                Calendar.SATURDAY -> Saturday
                else -> Monday
            }
        }
    }
}
