/*
 * Small extensions for formatting numbers and wind directions, capitalizing text and turning API
 * date strings into epoch milliseconds or time-label parts. parseToMilliseconds tries a list of
 * candidate patterns chosen from the string's shape. parseAndFormatTime delegates to
 * DateTimeFormatter and splits the label it returns.
 */
package nextstack.org.common.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import nextstack.org.common.utils.DateTimeFormatter.FormatFrom

val String.Companion.EMPTY: String get() = ""
val Float.Companion.ZERO: Float get() = 0f
val Int.Companion.ZERO: Int get() = 0

fun String.toCapital(): String {
    return lowercase().replaceFirstChar { it.titlecase(Locale.getDefault()) }
}

fun Double.format(digits: Int): String {
    // BigDecimal(Double) keeps the exact binary value, so 2.675 is stored just below 2.675 and
    // rounds to 2.67 with two digits.
    return BigDecimal(this)
        .setScale(digits, RoundingMode.HALF_UP)
        .toPlainString()
}

fun Float.format(digits: Int): String {
    return toDouble().format(digits)
}

fun Int.degreesToCompass(): String {
    val directions = arrayOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    // Adding 22 centres each 45° sector: 350 gives 372 / 45 = 8, 8 % 8 = 0, which is N. For -100,
    // integer division gives -1 and % keeps -1, so getOrElse returns an empty string.
    return directions.getOrElse((this + 22) / 45 % 8) { String.EMPTY }
}

fun Float.formatWindDirection(): String {
    val degrees = format(1)
    val compass = roundToInt().degreesToCompass()
    // The compass label is omitted when degreesToCompass returns empty, as it does for negative
    // angles.
    return if (compass.isNotEmpty()) "$degrees° $compass" else "$degrees°"
}

fun <T> List<T>.middleElement(): T? {
    return getOrNull(size / 2)
}

fun String.capitalizeEachWord(): String {
    return split(" ").joinToString(" ") { word ->
        if (word.isNotEmpty()) {
            // Only the first character is uppercased and the rest is left as is, unlike toCapital,
            // which lowercases the whole string first.
            word.first().uppercase() + word.substring(1)
        } else {
            word
        }
    }
}

fun String.parseToMilliseconds(): Long {
    if (isEmpty()) return 0L

    val trimmedDate = trim()
    val utc = TimeZone.getTimeZone("UTC")

    val formats = mutableListOf<String>()
    if (trimmedDate.contains("T")) {
        val hasZ = trimmedDate.endsWith("Z")
        val hasMillis = trimmedDate.contains(".")
        // The first 10 characters are dropped so that the hyphens of a yyyy-MM-dd prefix are not
        // mistaken for a negative offset.
        val hasOffset = trimmedDate.contains("+") ||
            trimmedDate.drop(10).contains("-")

        if (hasZ && hasMillis) formats.add(FormatFrom.DATA_WITH_MILLIS_Z.format)
        if (hasZ && !hasMillis) formats.add(FormatFrom.DATA_Z.format)
        if (hasOffset && hasMillis) formats.add(FormatFrom.DATA_WITH_MILLIS_OFFSET.format)
        if (hasOffset && !hasMillis) formats.add(FormatFrom.DATA_WITH_OFFSET.format)
        if (hasMillis) formats.add(FormatFrom.DATA_WITH_MILLIS.format)
        formats.add(FormatFrom.DATA.format)
    } else {
        formats.add(FormatFrom.DATA_SPACE_SECONDS.format)
        formats.add(FormatFrom.DATA_TIDE.format)
    }

    for (format in formats) {
        try {
            val sdf = SimpleDateFormat(format, Locale.US)
            // Only the literal-Z and XXX patterns are parsed in UTC; the other patterns use the
            // JVM default time zone.
            if (format.endsWith("'Z'") || format.contains("XXX")) {
                sdf.timeZone = utc
            }
            // The first pattern that parses wins, and a parse failure falls through to the next
            // candidate.
            sdf.parse(trimmedDate)?.let { return it.time }
        } catch (_: Exception) {
            // Try another format.
        }
    }

    // If no pattern matches, the result is 0, the same value returned for an empty string.
    return 0L
}

fun String.parseAndFormatTime(isTimeFormat24: Boolean): List<String> {
    // The result always has two elements, with the second empty when there is no AM/PM part.
    if (isEmpty()) return listOf(String.EMPTY, String.EMPTY)

    val formatted = DateTimeFormatter.formatTimeLabel(
        this,
        isTimeFormat24,
        !isTimeFormat24,
    )
    if (formatted == "Invalid Date" || formatted.isEmpty()) {
        return listOf(String.EMPTY, String.EMPTY)
    }
    if (isTimeFormat24) return listOf(formatted, String.EMPTY)

    val parts = formatted.split(" ")
    // A 12-hour label such as "3:00 PM" splits into ["3:00", "PM"]; any parts after the second are
    // discarded.
    return if (parts.size >= 2) listOf(parts[0], parts[1]) else listOf(formatted, String.EMPTY)
}
