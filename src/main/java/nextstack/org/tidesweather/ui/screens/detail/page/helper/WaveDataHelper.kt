/*
 * Builds one summary card per calendar day from wave rows that carry a local date string. The list
 * of days comes from availableTimes (keyed through ApiDateTimeParser) when any are given,
 * otherwise from the rows' own dates. Rows are grouped by parsed date, and createWaveMonthlyPoint
 * reduces each day's rows to min/max range labels through the two formatters. A day with no rows
 * still gets a card, with "-" labels and zero values.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper

import android.content.Context
import java.time.LocalDate
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.wave.WaveMonthlyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.tidesweather.R

/**
 * Format pattern with one decimal place, so 1.0 becomes "1.0"; String.format uses the default
 * locale, so the decimal separator can differ by device.
 */
private const val FLOAT_DECIMAL_PLACES = "%.1f"

/**
 * Generate monthly wave forecast cards from wave daily points.
 */
fun Context.generateMonthlyWaveCards(
    waveDailyPoints: List<WaveDailyPoint>,
    availableTimes: List<String> = emptyList(),
    referenceDate: LocalDate = LocalDate.now(),
): List<WaveMonthlyPoint> {
    // These dates alone decide which cards exist, so rows dated outside them are dropped.
    val dates = extractDates(availableTimes, waveDailyPoints)
    if (dates.isEmpty()) {
        return emptyList()
    }

    // Rows whose date is missing or unparseable are skipped; groupBy keeps input order inside each
    // day, which later makes lastRow the day's last row in input order.
    val rowsByDate = waveDailyPoints.mapNotNull { point ->
        wavePointLocalDate(point)
            ?.let { localDate -> localDate to point }
    }.groupBy(
        keySelector = { (localDate, _) -> localDate },
        valueTransform = { (_, point) -> point },
    )

    return dates.map { date ->
        val dayRows = rowsByDate.getOrElse(date) { emptyList() }
        // Only the reference day and the days directly before and after it get a relative label;
        // other days fall back to the weekday name.
        val specialLabel = when (date) {
            referenceDate -> getString(R.string.label_today)
            referenceDate.minusDays(1) -> getString(R.string.label_yesterday)
            referenceDate.plusDays(1) -> getString(R.string.label_tomorrow)
            else -> null
        }
        createWaveMonthlyPoint(date, dayRows, specialLabel)
    }
}

// Parses the point's local date, or returns null when it is missing or malformed.
private fun wavePointLocalDate(point: WaveDailyPoint): LocalDate? =
    point.localDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

private fun extractDates(
    availableTimes: List<String>,
    waveDailyPoints: List<WaveDailyPoint>,
): List<LocalDate> {
    val parser = ApiDateTimeParser()
    // Non-empty availableTimes wins even if the rows cover other days; entries that apiDateKey
    // cannot map, or whose key fails to parse, are dropped.
    return if (availableTimes.isNotEmpty()) {
        availableTimes
            .mapNotNull { raw ->
                val key = parser.apiDateKey(raw) ?: return@mapNotNull null
                runCatching { LocalDate.parse(key) }.getOrNull()
            }
            .distinct()
            .sorted()
    } else {
        // Without available times, each distinct parsed row date, sorted ascending, becomes a
        // card.
        waveDailyPoints
            .mapNotNull { row -> wavePointLocalDate(row) }
            .distinct()
            .sorted()
    }
}

/**
 * Create a monthly wave point from a list of daily wave points for a single day.
 */
private fun createWaveMonthlyPoint(
    date: LocalDate,
    points: List<WaveDailyPoint>,
    relativeLabel: String? = null
): WaveMonthlyPoint {
    val waveHeightList = points.map { it.waveHeightMeters }
    val swellHeightList = points.map { it.swellHeightMeters }
    val wavePeriodList = points.map { it.wavePeriodSeconds }
    val swellPeriodList = points.map { it.swellPeriodSeconds }

    // An empty day falls back to zeros here, but its labels still show "-" through the isEmpty
    // flag.
    val minHeight = waveHeightList.minOrNull() ?: 0.0
    val maxHeight = waveHeightList.maxOrNull() ?: 0.0
    val minSwellHeight = swellHeightList.minOrNull() ?: 0.0
    val maxSwellHeight = swellHeightList.maxOrNull() ?: 0.0
    val minPeriod = wavePeriodList.minOrNull() ?: 0
    val maxPeriod = wavePeriodList.maxOrNull() ?: 0
    val minSwellPeriod = swellPeriodList.minOrNull() ?: 0
    val maxSwellPeriod = swellPeriodList.maxOrNull() ?: 0

    // Direction is taken from the day's last row, giving "N/A" and 0 when the day has no rows.
    val lastRow = points.lastOrNull()
    val directionLabel = lastRow?.direction ?: "N/A"
    val waveDirectionDegrees = lastRow?.directionDegrees ?: 0

    // Use the given Today/Yesterday/Tomorrow label or fall back to the day name
    val dayLabel =
        relativeLabel ?: date.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }

    // dateLabel for 5 March is "5 MAR". minIndex and maxIndex point at the first matching height,
    // and indexOf's -1 on an empty list is raised to 0.
    return WaveMonthlyPoint(
        date = date.toString(),
        dayLabel = dayLabel,
        dateLabel = "${date.dayOfMonth} ${date.month.name.take(3).uppercase()}",
        directionDegrees = waveDirectionDegrees,
        directionLabel = directionLabel,
        waveRangeLabel = formatRangeLabel(minHeight, maxHeight, points.isEmpty()),
        wavePeriodLabel = formatIntRangeLabel(minPeriod, maxPeriod, points.isEmpty()),
        swellHeightLabel = formatRangeLabel(minSwellHeight, maxSwellHeight, points.isEmpty()),
        swellPeriodLabel = formatIntRangeLabel(minSwellPeriod, maxSwellPeriod, points.isEmpty()),
        chartValues = waveHeightList,
        minIndex = waveHeightList.indexOf(minHeight).coerceAtLeast(0),
        maxIndex = waveHeightList.indexOf(maxHeight).coerceAtLeast(0),
        minValue = minHeight,
        maxValue = maxHeight,
    )
}

/**
 * A minimum of 0.8 and a maximum of 1.5 give "0.8-1.5", and equal values give a single number.
 */
private fun formatRangeLabel(min: Double, max: Double, isEmpty: Boolean): String = when {
    isEmpty -> "-"
    min == max -> String.format(FLOAT_DECIMAL_PLACES, min)
    else -> "${String.format(FLOAT_DECIMAL_PLACES, min)}-${
        String.format(FLOAT_DECIMAL_PLACES, max)
    }"
}

/**
 * A minimum of 6 and a maximum of 9 give "6-9", and equal values give "6".
 */
private fun formatIntRangeLabel(min: Int, max: Int, isEmpty: Boolean): String = when {
    isEmpty -> "-"
    min == max -> min.toString()
    else -> "$min-$max"
}
