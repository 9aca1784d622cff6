/*
 * Splits an inclusive date range into consecutive pieces of at most 10 days and formats a piece's
 * ends as query strings through the injected parser.
 */
package nextstack.org.domain.usecases.getstation

import java.time.LocalDate

import nextstack.org.common.utils.ApiDateTimeParser

class DateRangeChunker(private val apiDateTimeParser: ApiDateTimeParser) {

    fun chunkRange(start: LocalDate, end: LocalDate): List<Pair<LocalDate, LocalDate>> {
        if (end.isBefore(start)) return emptyList()

        val chunks = mutableListOf<Pair<LocalDate, LocalDate>>()
        var chunkStart = start

        // Each chunk starts the day after the previous clamped end; a 25-day range yields 10, 10
        // and 5 days, and start equal to end yields one one-day chunk.
        while (!chunkStart.isAfter(end)) {
            val chunkEnd = chunkStart.plusDays((CHUNK_SIZE_DAYS - 1).toLong())
            val clampedEnd = if (chunkEnd.isAfter(end)) end else chunkEnd
            chunks.add(Pair(chunkStart, clampedEnd))
            chunkStart = clampedEnd.plusDays(1)
        }

        return chunks
    }

    fun toQueryDateRange(range: Pair<LocalDate, LocalDate>): Pair<String, String> {
        val (start, end) = range
        return Pair(
            apiDateTimeParser.formatQueryDate(start),
            apiDateTimeParser.formatQueryDate(end)
        )
    }

    companion object {
        const val CHUNK_SIZE_DAYS = 10
    }
}
