/*
 * Splits one weather overview into separate overviews keyed by local date. A trailing next-day
 * midnight hour is trimmed first. The remaining hours are grouped by each hour's own date key and
 * sorted by timeMillis within each date. Each date then gets a current hour: the input's current
 * hour if it falls on that date, otherwise the group's middle hour.
 */
package nextstack.org.common.utils

import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.OverviewHour

class OverviewDateSplitter(
    private val apiDateTimeParser: ApiDateTimeParser,
) {

    fun splitByLocalDate(overview: OverviewData): Map<String, OverviewData> {
        val normalized = overview.copy(hours = overview.hours.withoutNextDayMidnight())
        if (normalized.hours.isEmpty() && normalized.current == null) {
            return emptyMap()
        }

        // Hours whose key resolves to an empty string land in one group, and filterKeys then
        // removes that group entirely.
        return normalized.hours
            .groupBy { hour -> hour.localDateKey() }
            .filterKeys { it.isNotEmpty() }
            .mapValues { (dateKey, hours) ->
                val sortedHours = hours.sortedBy { it.timeMillis }
                // With five sorted hours and a current hour on another date, size / 2 = 2 selects
                // the third hour as current.
                OverviewData(
                    hours = sortedHours,
                    current = normalized.current?.takeIf { it.localDateKey() == dateKey }
                        ?: sortedHours.getOrNull(sortedHours.size / 2),
                )
            }
    }

    private fun OverviewHour.localDateKey(): String {
        // An explicit localDate wins; otherwise the parser derives the key from the time string,
        // and a null result becomes an empty key.
        return localDate ?: apiDateTimeParser.apiDateKey(time).orEmpty()
    }

    // Drops a trailing midnight hour that already belongs to a later date than the first hour.
    private fun List<OverviewHour>.withoutNextDayMidnight(): List<OverviewHour> {
        if (size < 2) return this

        val lastHour = last()
        if (lastHour.hourOfDay != 0) return this

        val currentDateKey = first().localDateKey().takeIf { it.isNotEmpty() } ?: return this
        val lastHourDateKey = lastHour.localDateKey().takeIf { it.isNotEmpty() } ?: return this

        // Keys are compared as strings, so a later date here means a lexically greater key.
        return if (lastHourDateKey > currentDateKey) {
            dropLast(1)
        } else {
            this
        }
    }
}
