/*
 * Converts date and time strings and epoch milliseconds into display text in 24- or 12-hour form,
 * and computes day offsets and weekdays. String parsing funnels through formatStringDate. It first
 * tries parseApiDateString, then the caller's source pattern, then a list of fallback patterns.
 * Parsed values and most output formatting are in UTC, and parseApiDateString keeps a string's
 * wall-clock digits while dropping any offset. formatTimeLabel takes a shortcut that reads HH:mm
 * straight from the text. displayLocale is shared mutable state read at each formatting call, and
 * most failures come back as the INVALID_DATE text or the unchanged input rather than as
 * exceptions.
 */
package nextstack.org.common.utils

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeFormatter {
    /**
     * Device default zone captured once when the object initializes; later changes to the default
     * zone do not update it.
     */
    val deviceTimeZone: TimeZone = TimeZone.getDefault()
    /**
     * Mutable and read on each call by createOutputFormat and formatLongDate, so changing it
     * affects only later output.
     */
    var displayLocale: Locale = Locale.getDefault()

    /** [rawTime] — time or date-time string. */
    fun formatTimeLabel(
        rawTime: String,
        isTimeFormat24: Boolean,
        show12HoursSuffix: Boolean
    ): String {
        // A date-time whose time follows a T or a space, such as ...T14:30:00+03:00, yields 14:30
        // with its offset ignored. Only text with no such HH:mm takes the parse path; a bare 14:30
        // has nothing before it, so it goes there too.
        val hm24 = extractHourMinute(rawTime)
        return if (hm24 != null) {
            formatHourMinute(hm24, isTimeFormat24, show12HoursSuffix)
        } else {
            formatTimeLabelFromDate(rawTime, isTimeFormat24, show12HoursSuffix)
        }
    }

    /** [hour] — hour of day 0-23. */
    fun formatHourLabel(
        hour: Int,
        isTimeFormat24: Boolean
    ): String {
        // 24-hour form pads to two digits, so 7 gives 07:00.
        if (isTimeFormat24) {
            return "%02d:00".format(hour)
        }

        // Today's date in the device zone with the requested hour; only the hour reaches the
        // output, so 14 becomes 2PM with the US marker and no space.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
        }

        return SimpleDateFormat("ha", Locale.US).format(calendar.time)
    }

    private fun extractHourMinute(rawTime: String): String? {
        // The first match wins, and group 1 is the HH:mm without its leading separator.
        return HOUR_MINUTE_IN_DATETIME_REGEX.find(rawTime)?.groupValues?.getOrNull(1)
    }

    private fun formatHourMinute(
        hourMinute24: String,
        isTimeFormat24: Boolean,
        show12HoursSuffix: Boolean,
    ): String {
        if (isTimeFormat24) {
            return hourMinute24
        }
        // Parse and format both use the device default zone, so the clock digits survive: 14:30
        // becomes 2:30 PM with the suffix or 2:30 without, and 00:05 becomes 12:05 AM. A parse
        // failure returns the input unchanged.
        return try {
            val date = SimpleDateFormat(FormatTo.HOURS_MINUTES.format, Locale.US)
                .parse(hourMinute24) ?: return hourMinute24

            val outputFormat = if (show12HoursSuffix) {
                FormatTo.HOURS_MINUTES_12_WITH_SUFFIX.format
            } else {
                FormatTo.HOURS_MINUTES_12.format
            }

            SimpleDateFormat(outputFormat, Locale.US).format(date)
        } catch (_: Exception) {
            hourMinute24
        }
    }

    private fun formatTimeLabelFromDate(
        rawTime: String,
        isTimeFormat24: Boolean,
        show12HoursSuffix: Boolean,
    ): String {
        val output = FormatTo.HOURS_MINUTES
        // Each candidate goes through formatStringDate, whose first step, parseApiDateString,
        // ignores the candidate, so the order matters only once that step fails. Empty rawTime
        // returns an empty string at the first candidate, since that is not INVALID_DATE.
        val candidates = listOf(
            FormatFrom.DATA,
            FormatFrom.DATA_TIDE,
            FormatFrom.DATA_WITH_OFFSET,
            FormatFrom.DATA_WITH_MILLIS_OFFSET,
            FormatFrom.DATA_WITH_MILLIS_Z,
            FormatFrom.DATA_Z,
        )

        for (candidate in candidates) {
            val formatted = formatStringDate(
                date = rawTime,
                format = DateTimeFormat(candidate, output),
                withTimeZone = true,
                isTimeFormat24 = isTimeFormat24,
                show12HoursSuffix = show12HoursSuffix,
            )
            if (formatted != INVALID_DATE) return formatted
        }
        return INVALID_DATE
    }

    fun formatStringDate(
        date: String,
        format: DateTimeFormat,
        withTimeZone: Boolean = true,
        isTimeFormat24: Boolean = true,
        show12HoursSuffix: Boolean = true,
    ): String {
        return try {
            // Empty input gives an empty string, not INVALID_DATE.
            if (date.isEmpty()) return ""

            // When the shared parser succeeds, its Date is formatted directly and format.from is
            // never used.
            parseApiDateString(date)?.let { parsed ->
                return createOutputFormat(
                    format = format.to,
                    isTimeFormat24 = isTimeFormat24,
                    show12HoursSuffix = show12HoursSuffix,
                ).format(parsed)
            }

            val inputFormat = SimpleDateFormat(format.from.format, Locale.US)

            // The output formatter is always UTC, so with withTimeZone false the input is read in
            // the device zone and shown in UTC, shifted by the device's offset.
            if (withTimeZone) {
                inputFormat.timeZone = TimeZone.getTimeZone(ETC_UTC)
            }

            try {
                val outputFormat = createOutputFormat(
                    format.to,
                    isTimeFormat24 = isTimeFormat24,
                    show12HoursSuffix = show12HoursSuffix,
                )
                outputFormat.format(inputFormat.parse(date) ?: return "")
            } catch (ex: Exception) {
                // After a parse failure, the listed patterns other than the one just tried run in
                // order. The first that parses returns, and a failure in one only moves on to the
                // next.
                for (from in listOf(
                    FormatFrom.DATA_WITH_MILLIS_Z,
                    FormatFrom.DATA_WITH_OFFSET,
                    FormatFrom.DATA_WITH_MILLIS_OFFSET,
                    FormatFrom.DATA_Z,
                    FormatFrom.DATA_TIDE,
                )) {
                    if (format.from != from) {
                        try {
                            SimpleDateFormat(from.format, Locale.US).apply {
                                if (withTimeZone) {
                                    timeZone = TimeZone.getTimeZone(
                                        ETC_UTC
                                    )
                                }
                            }.also { inputFormat ->
                                val outputFormat = createOutputFormat(
                                    format.to,
                                    isTimeFormat24 = isTimeFormat24,
                                    show12HoursSuffix = show12HoursSuffix,
                                )
                                return inputFormat.parse(date)?.let { outputFormat.format(it) } ?: ""
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                // Reached only when every fallback pattern throws.
                INVALID_DATE
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            INVALID_DATE
        }
    }

    private fun parseApiDateString(date: String): Date? {
        val input = date.trim()
        if (input.isEmpty()) {
            return null
        }

        // Text with a trailing Z or offset goes to java.time. If that parse throws, null returns
        // at once without the patterns below, leaving formatStringDate's own pattern attempts.
        if (input.endsWith('Z') || TIMEZONE_OFFSET_PATTERN.containsMatchIn(input)) {
            return runCatching {
                val localDateTime = if (input.endsWith('Z')) {
                    Instant.parse(input).atZone(ZoneOffset.UTC).toLocalDateTime()
                } else {
                    // toLocalDateTime keeps the clock digits and drops the offset, so
                    // ...T14:30:00+03:00 becomes 14:30 UTC rather than 11:30.
                    OffsetDateTime.parse(input).toLocalDateTime()
                }
                localDateTimeToUtcCalendarDate(localDateTime)
            }.getOrNull()
        }

        // DATA precedes DATA_WITH_MILLIS, so ...T14:30:00.123 is taken by DATA and its
        // milliseconds are dropped.
        val candidates = listOf(
            FormatFrom.DATA_WITH_OFFSET,
            FormatFrom.DATA_WITH_MILLIS_OFFSET,
            FormatFrom.DATA_WITH_MILLIS_Z,
            FormatFrom.DATA_Z,
            FormatFrom.DATA,
            FormatFrom.DATA_TIDE,
            FormatFrom.DATA_SPACE_SECONDS,
            FormatFrom.DATA_WITH_MILLIS,
        )

        for (from in candidates) {
            try {
                // parse(String) accepts a match of a leading part and ignores any tail, so the
                // first pattern in the list that fits wins. These patterns parse in UTC, like the
                // UTC-calendar path above.
                SimpleDateFormat(from.format, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone(ETC_UTC)
                }.parse(input)?.let { return it }
            } catch (_: Exception) {
            }
        }

        // Last resort for text that none of the patterns fit.
        return runCatching {
            localDateTimeToUtcCalendarDate(OffsetDateTime.parse(input).toLocalDateTime())
        }.getOrElse {
            runCatching {
                localDateTimeToUtcCalendarDate(Instant.parse(input).atZone(ZoneOffset.UTC).toLocalDateTime())
            }.getOrNull()
        }
    }

    // Поля локальной даты-времени интерпретируются как UTC.
    private fun localDateTimeToUtcCalendarDate(localDateTime: LocalDateTime): Date {
        // Calendar months count from 0, hence the minus one: May, 5, becomes 4. set() leaves the
        // millisecond field from the current instant in place, so it is zeroed, and nanoseconds
        // are dropped as well.
        return Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC")).apply {
            set(
                localDateTime.year,
                localDateTime.monthValue - 1,
                localDateTime.dayOfMonth,
                localDateTime.hour,
                localDateTime.minute,
                localDateTime.second,
            )
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    private fun createOutputFormat(
        format: FormatTo,
        isTimeFormat24: Boolean,
        show12HoursSuffix: Boolean,
    ): SimpleDateFormat {
        // In 12-hour mode every H becomes h and the marker is optionally appended. HH:mm turns
        // into hh:mm aa, so 14:30 shows as 02:30 PM, keeping the leading zero, unlike
        // formatHourMinute's h:mm.
        val pattern = if (isTimeFormat24) {
            format.format
        } else {
            format.format.replace(Regex("[H]"), "h") + if (show12HoursSuffix) " aa" else ""
        }
        // displayLocale supplies month, day and AM/PM names. The zone is always UTC, matching the
        // UTC Dates that parseApiDateString produces.
        return SimpleDateFormat(pattern, displayLocale).apply {
            timeZone = TimeZone.getTimeZone(ETC_UTC)
        }
    }

    fun getCalendarDayOfWeek(
        date: String,
        formatFrom: DateTimeFormatter.FormatFrom = DateTimeFormatter.FormatFrom.DATA_ISO
    ): Int {
        // Returns Calendar's 1-7 numbering, with Sunday as 1, read in UTC. Text that does not
        // parse throws ParseException to the caller; only a null parse result falls back to
        // MONDAY.
        val format = SimpleDateFormat(formatFrom.format, Locale.US).apply {
            timeZone = TimeZone.getTimeZone(ETC_UTC)
        }
        val parsedDate = format.parse(date) ?: return Calendar.MONDAY
        return Calendar.getInstance(TimeZone.getTimeZone(ETC_UTC)).run {
            time = parsedDate
            get(Calendar.DAY_OF_WEEK)
        }
    }

    fun formatLongDate(date: Long, to: DateTimeFormatter.FormatTo, timeZone: TimeZone? = null): String {
        return try {
            // Without a timeZone the formatter uses the device default zone, and names follow
            // displayLocale.
            val format = SimpleDateFormat(to.format, displayLocale)
            timeZone?.let { format.timeZone = it }
            format.format(Date(date))
        } catch (exception: Exception) {
            exception.printStackTrace()
            INVALID_DATE
        }
    }

    fun getStartDate(formatTo: DateTimeFormatter.FormatTo = DateTimeFormatter.FormatTo.YEAR_MONTH_DAY): String {
        // Today in the device zone, by default as yyyyMMdd.
        return formatLongDate(System.currentTimeMillis(), formatTo)
    }

    private fun getDaysCountFromStartDayOfWeek(
        to: DateTimeFormatter.FormatTo,
        daysCount: Int,
        weekName: String
    ): Int {
        // Day names come from formatLongDate, so weekName must be in displayLocale's language and
        // form, such as Friday for English.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, daysCount)
        if (formatLongDate(calendar.timeInMillis, DateTimeFormatter.FormatTo.DAY_NAME) == weekName) {
            return daysCount
        }

        // Each pass moves one day further from today: backward for a negative daysCount, forward
        // otherwise, checking at most seven more days. With today Wednesday, daysCount 0 and
        // weekName Friday, Wednesday and Thursday miss and Friday matches, giving 2. If nothing
        // matches in seven passes, daysCount returns unchanged.
        var currentDaysCount = daysCount
        var steps = 0
        do {
            val newCalendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, if (daysCount < 0) --currentDaysCount else ++currentDaysCount)
            }
            val dayName = formatLongDate(newCalendar.timeInMillis, DateTimeFormatter.FormatTo.DAY_NAME)
        } while (dayName != weekName && ++steps < 7)

        return if (steps < 7) currentDaysCount else daysCount
    }

    fun getDateWith(
        daysCount: Int,
        formatTo: FormatTo = FormatTo.YEAR_MONTH_DAY_WITH_DASH,
        date: String? = null,
        fromDayOfWeek: String? = null
    ): String {
        // A given date takes precedence over fromDayOfWeek. The string is reduced to its UTC
        // calendar day as yyyyMMdd, re-read as local midnight, shifted by daysCount days and
        // formatted. An Invalid Date or empty result fails the re-parse and gives INVALID_DATE.
        if (date != null) {
            val pattern = SimpleDateFormat(FormatTo.YEAR_MONTH_DAY.format)
            val dateInCalendar = Calendar.getInstance()
            dateInCalendar.time = runCatching { pattern.parse(
                formatStringDate(
                    date,
                    DateTimeFormat(
                        FormatFrom.DATA_ISO,
                        FormatTo.YEAR_MONTH_DAY
                    )
                )
            ) }.getOrNull() ?: return INVALID_DATE
            dateInCalendar.add(Calendar.DAY_OF_MONTH, daysCount)
            return formatLongDate(dateInCalendar.timeInMillis, formatTo)
        }

        // Shifts to the matching weekday found at or beyond daysCount.
        if (fromDayOfWeek != null) {
            val calendarWithDaysFromTargetDayOfWeek: Calendar = Calendar.getInstance()
            calendarWithDaysFromTargetDayOfWeek.add(
                Calendar.DAY_OF_YEAR,
                getDaysCountFromStartDayOfWeek(formatTo, daysCount, fromDayOfWeek)
            )
            return formatLongDate(calendarWithDaysFromTargetDayOfWeek.timeInMillis, formatTo)
        }

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, daysCount)
        return formatLongDate(calendar.timeInMillis, formatTo)
    }

    fun shiftDays(date: String, days: Int): String {
        if (date.isEmpty()) return date
        return try {
            // Parse, shift and format all use UTC, which has no daylight-saving jumps, so adding a
            // day keeps the clock time. The output reuses the same pattern, so a trailing Z or
            // fraction after the seconds is dropped; unparseable input comes back unchanged.
            val format = SimpleDateFormat(FormatTo.FULL_TIME.format, Locale.US).apply {
                timeZone = TimeZone.getTimeZone(ETC_UTC)
            }
            val parsedDate = format.parse(date) ?: return date
            Calendar.getInstance(TimeZone.getTimeZone(ETC_UTC)).run {
                time = parsedDate
                add(Calendar.DAY_OF_YEAR, days)
                format.format(time)
            }
        } catch (_: Exception) {
            date
        }
    }

    fun getFormattedTime(
        time: String,
        withTimeZone: Boolean = true,
        formatTo: DateTimeFormatter.FormatTo = DateTimeFormatter.FormatTo.YEAR_MONTH_DAY
    ): String {
        // DATA is only the fallback source pattern; the output defaults to yyyyMMdd.
        return formatStringDate(time, DateTimeFormatter.DateTimeFormat(DateTimeFormatter.FormatFrom.DATA, formatTo),
            withTimeZone)
    }

    /**
     * Pairs a source pattern, used only after parseApiDateString fails, with the output pattern.
     */
    data class DateTimeFormat(
        val from: FormatFrom,
        val to: FormatTo
    )

    /**
     * SimpleDateFormat input patterns. DATA and DATA_ISO share one pattern but are distinct
     * constants, so the fallback loop's inequality check treats them as different. XXX accepts Z
     * or an offset such as +03:00.
     */
    enum class FormatFrom(val format: String) {
        DATA("yyyy-MM-dd'T'HH:mm:ss"),
        DATA_ISO("yyyy-MM-dd'T'HH:mm:ss"),
        DATA_TIDE("yyyy-MM-dd HH:mm"),
        DATA_SPACE_SECONDS("yyyy-MM-dd HH:mm:ss"),
        DATA_WITH_MILLIS("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        DATA_WITH_MILLIS_Z("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
        DATA_Z("yyyy-MM-dd'T'HH:mm:ss'Z'"),
        DATA_WITH_MILLIS_OFFSET("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
        DATA_WITH_OFFSET("yyyy-MM-dd'T'HH:mm:ssXXX"),
    }

    /**
     * Output patterns; in 12-hour mode createOutputFormat rewrites their H letters to h.
     */
    enum class FormatTo(val format: String) {
        HOURS_MINUTES("HH:mm"),
        HOURS_MINUTES_12("h:mm"),
        HOURS_MINUTES_12_WITH_SUFFIX("h:mm aa"),
        DAY("d"),
        DAY_NAME("EEEE"),
        DAY_NAME_MONTH_DAY("EEEE/MMM dd"),
        MONTH_DAY_YEAR("MMM d, yyyy"),
        MONTH_DAY("MMM d"),
        YEAR("yyyy"),
        MONTH_FULL_NAME("MMMM"),
        MONTH_NAME("MMM"),
        MONTH_NUMBER("M"),
        YEAR_MONTH_DAY("yyyyMMdd"),
        YEAR_MONTH_DAY_WITH_DASH("yyyy-MM-dd"),
        FULL_TIME_UTC("yyyy-MM-dd'T'HH:mm:ss'Z'"),
        FULL_TIME("yyyy-MM-dd'T'HH:mm:ss"),
    }

    private const val ETC_UTC = "Etc/UTC"
    /**
     * Failure sentinel compared by value in formatTimeLabelFromDate; callers receive this literal
     * text.
     */
    private const val INVALID_DATE = "Invalid Date"
    /**
     * Requires a T or whitespace before the time, so a bare 14:30 does not match.
     */
    private val HOUR_MINUTE_IN_DATETIME_REGEX = Regex("""(?:T|\s)(\d{2}:\d{2})""")
    /**
     * Matches a trailing +03:00 or -0500. It is anchored at the end, so the dashes inside a date
     * do not count.
     */
    private val TIMEZONE_OFFSET_PATTERN = Regex("""[+-]\d{2}:?\d{2}$""")
}
