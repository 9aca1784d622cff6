/*
 * Turns API timestamp strings into instants, wall-clock date-times, calendar-day keys and display
 * strings. hasExplicitTimezone picks the route: strings ending in Z or a numeric offset go through
 * offset or instant parsing. Space-separated strings without a zone are read as NOAA wall-clock
 * times, and anything else is tried as an ISO local date-time. Day keys and day comparisons come
 * from parseToWallClockLocalDateTime, falling back to the string's first ten characters.
 */
package nextstack.org.common.utils

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import kotlin.math.abs

/**
 * Parses API time strings without unnecessary timezone conversion.
 *
 * Formats handled:
 * - NOAA local (no timezone): `2026-06-05 01:00` / `2026-06-05 01:00:00`
 * - Offset / UTC: `2026-06-15T19:30:00Z`, `2026-06-20T17:00:00+00:00`
 * - Date-only: `2026-06-07`
 */
class ApiDateTimeParser {

    private val queryDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE
    private val noaaSpaceMinute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val noaaSpaceSeconds = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val displayLocalDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    private val normalizedOffsetDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")
    /**
     * Matches a trailing sign, two digits, an optional colon and two digits, such as "+00:00" or
     * "-0700"; date parts like "-06-07" do not match because no sign directly precedes the final
     * four digits.
     */
    private val timezoneOffsetPattern = Regex("[+-]\\d{2}:?\\d{2}$")

    fun hasExplicitTimezone(raw: String): Boolean {
        val t = raw.trim()
        return t.endsWith('Z') || timezoneOffsetPattern.containsMatchIn(t)
    }

    /** NOAA: wall-clock string without Z or UTC offset. */
    fun isNoaaLocalFormat(raw: String): Boolean {
        val t = raw.trim()
        // Only the space separator marks NOAA form, so ISO strings with 'T' fall outside it.
        return !hasExplicitTimezone(t) && t.contains(' ')
    }

    fun parseToInstant(raw: String): Instant? {
        val t = raw.trim()
        if (t.isEmpty()) return null
        if (hasExplicitTimezone(t)) return parseOffsetOrUtcInstant(t)
        // A NOAA wall-clock time has no zone to anchor an instant, so it yields null rather than
        // an assumed zone.
        if (isNoaaLocalFormat(t)) return null
        return if (t.contains('T')) runCatching { Instant.parse(t) }.getOrNull() else null
    }

    fun parseToLocalDate(raw: String): LocalDate? {
        val key = apiDateKey(raw) ?: return null
        return runCatching { LocalDate.parse(key) }.getOrNull()
    }

    /** Calendar day (`yyyy-MM-dd`) as published by the API for this timestamp string. */
    fun apiDateKey(raw: String): String? {
        val t = raw.trim()
        if (t.isEmpty()) return null
        // "2026-06-15T19:30:00Z" gives "2026-06-15"; a date-only "2026-06-07" fails wall-clock
        // parsing and reaches take(10) unchecked.
        parseToWallClockLocalDateTime(t)?.let { return it.toLocalDate().toString() }
        if (t.length < 10) return null
        return t.take(10)
    }

    fun isSameApiDay(first: String, second: String): Boolean {
        val firstKey = apiDateKey(first) ?: return false
        val secondKey = apiDateKey(second) ?: return false
        return firstKey == secondKey
    }

    /**
     * Any input that parseToInstant rejects, including NOAA local times, becomes 0L, which cannot
     * be told apart from the epoch itself.
     */
    fun parseToEpochMillis(raw: String): Long = parseToInstant(raw)?.toEpochMilli() ?: 0L

    fun formatQueryDate(date: LocalDate): String = date.format(queryDateFormatter)

    /** Normalize offset API times to the same offset (e.g. `-07:00`) without converting to UTC. */
    fun normalizeTimeString(raw: String?): String {
        if (raw.isNullOrBlank()) return String.EMPTY
        val text = raw.trim()
        return if (hasExplicitTimezone(text)) {
            // The XXX pattern keeps the written offset, so "-07:00" stays, while a zero offset
            // "+00:00" is printed as "Z"; unparseable text is returned trimmed.
            runCatching { OffsetDateTime.parse(text).format(normalizedOffsetDateTimeFormatter) }
                .getOrDefault(text)
        } else {
            text
        }
    }

    fun toDisplayTimeString(raw: String?): String {
        if (raw.isNullOrBlank()) return String.EMPTY
        val text = raw.trim()
        parseToWallClockLocalDateTime(text)?.let { return it.format(displayLocalDateTimeFormatter) }
        return text
    }

    /** Wall-clock fields as written in the string; `Z` times are read in UTC. */
    fun parseToWallClockLocalDateTime(raw: String): LocalDateTime? {
        val t = raw.trim()
        if (t.isEmpty()) return null
        if (hasExplicitTimezone(t)) {
            return runCatching {
                if (t.endsWith('Z')) {
                    Instant.parse(t).atZone(ZoneOffset.UTC).toLocalDateTime()
                } else {
                    OffsetDateTime.parse(t).toLocalDateTime()
                }
            }.getOrNull()
        }
        if (isNoaaLocalFormat(t)) {
            return runCatching {
                // Nineteen characters is the length of "yyyy-MM-dd HH:mm:ss"; shorter strings are
                // tried without seconds.
                if (t.length >= 19) LocalDateTime.parse(t, noaaSpaceSeconds)
                else LocalDateTime.parse(t, noaaSpaceMinute)
            }.getOrNull()
        }
        // Date-only strings fail here and give null.
        return runCatching { LocalDateTime.parse(t, DateTimeFormatter.ISO_LOCAL_DATE_TIME) }.getOrNull()
    }

    fun isSameLocalDay(time: String, reference: LocalDate = LocalDate.now()): Boolean {
        // The reference defaults to today's date from the system clock and is compared as its
        // yyyy-MM-dd text.
        return apiDateKey(time) == reference.toString()
    }

    fun isSameLocalDay(first: String, second: String): Boolean = isSameApiDay(first, second)

    fun indexOfNearestLocalDate(dates: List<String>, targetDate: LocalDate): Int {
        // An empty list, or one where no entry parses, gives index 0.
        if (dates.isEmpty()) return 0
        var nearestIndex = 0
        var minDiff = Long.MAX_VALUE
        dates.forEachIndexed { index, dateStr ->
            parseToLocalDate(dateStr)?.let { itemDate ->
                val diff = abs(ChronoUnit.DAYS.between(targetDate, itemDate))
                // Strict less-than keeps the earliest of tied entries: with target June 10,
                // entries June 9 and June 11 both differ by 1, so index 0 wins.
                if (diff < minDiff) {
                    minDiff = diff
                    nearestIndex = index
                }
            }
        }
        return nearestIndex
    }

    fun datePrefix(time: String): String? = apiDateKey(time)

    fun hourOfDayFromApiTime(raw: String): Int {
        // Unparseable input gives 0, the same as a midnight time.
        return parseToWallClockLocalDateTime(raw.trim())?.hour ?: 0
    }

    private fun parseOffsetOrUtcInstant(raw: String): Instant? {
        return try {
            OffsetDateTime.parse(raw).toInstant()
        } catch (_: DateTimeParseException) {
            // When offset parsing fails, Instant.parse is tried next.
            runCatching { Instant.parse(raw) }.getOrNull()
                ?: runCatching {
                    OffsetDateTime.parse(raw, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant()
                }.getOrNull()
        }
    }
}
