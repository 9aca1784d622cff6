/*
 * Derives the date window and its chunks for batched overview queries, and turns API time strings
 * into date keys. Every chunk method recomputes the window from ForecastWindow and re-chunks it
 * with DateRangeChunker on each call, so results follow the current window. Indexes from
 * chunkIndexForDate are positions in that same list and can be passed to chunkQueryRange.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.overview

import java.time.LocalDate
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.domain.usecases.getstation.DateRangeChunker
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow

class OverviewBatchPolicy(
    private val forecastWindow: ForecastWindow,
    private val dateRangeChunker: DateRangeChunker,
    private val apiDateTimeParser: ApiDateTimeParser,
) {
    fun window(): ClosedRange<LocalDate> = forecastWindow.waveAndOverviewWindow()

    fun chunkLocalDateRanges(): List<Pair<LocalDate, LocalDate>> {
        val window = window()
        return dateRangeChunker.chunkRange(window.start, window.endInclusive)
    }

    fun chunkQueryRanges(): List<Pair<String, String>> =
        chunkLocalDateRanges().map(dateRangeChunker::toQueryDateRange)

    /**
     * Returns null when the date lies in no chunk; both ends are inclusive, so a date equal to a
     * chunk's start or end belongs to it.
     */
    fun chunkIndexForDate(localDate: LocalDate): Int? =
        chunkLocalDateRanges().indexOfFirst { (start, end) ->
            !localDate.isBefore(start) && !localDate.isAfter(end)
        }.takeIf { it >= 0 }

    /**
     * An index outside the chunk list gives null through getOrNull instead of throwing.
     */
    fun chunkQueryRange(chunkIndex: Int): Pair<String, String>? =
        chunkLocalDateRanges().getOrNull(chunkIndex)?.let(dateRangeChunker::toQueryDateRange)

    // Falls back to the forecast reference date when the time is missing or cannot be keyed.
    fun dateKey(time: String?): String =
        time?.let { apiDateTimeParser.apiDateKey(it) } ?: apiDateTimeParser.formatQueryDate(forecastWindow.referenceDate())

    fun dateKeyFromSelection(time: String?): String =
        time?.let { apiDateTimeParser.apiDateKey(it) }
            ?: apiDateTimeParser.formatQueryDate(forecastWindow.referenceDate())

    /**
     * Returns null when the time is null, has no key, or its key does not parse as an ISO date;
     * unlike dateKeyFromSelection, there is no fallback to the reference date.
     */
    fun localDateFromSelection(time: String?): LocalDate? =
        time?.let { apiDateTimeParser.apiDateKey(it) }?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
}
