/*
 * Holds overview data keyed by date string for one station at a time, so date lookups can be
 * answered without refetching. Writes either merge into the current station's entries or discard
 * them when the station changes. A station only counts as cached when it matches the stored one
 * and at least one entry exists.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.overview

import nextstack.org.common.models.weather.OverviewData

class OverviewBatchCache {
    private var stationId: String? = null
    private var cacheByDate: Map<String, OverviewData> = emptyMap()

    fun get(dateKey: String): OverviewData? = cacheByDate[dateKey]

    val isEmpty: Boolean get() = cacheByDate.isEmpty()

    /**
     * Returns false for a matching station with no entries; null equals null here, so a null
     * station can match.
     */
    fun isForStation(stationId: String?): Boolean = this.stationId == stationId && cacheByDate.isNotEmpty()

    // Merges the new entries into the existing ones of the same station; newer entries win on the same date key.
    fun putAll(stationId: String?, byDate: Map<String, OverviewData>) {
        cacheByDate = if (this.stationId == stationId) cacheByDate + byDate else byDate
        this.stationId = stationId
    }

    fun replace(stationId: String?, byDate: Map<String, OverviewData>) {
        this.stationId = stationId
        cacheByDate = byDate
    }

    fun loadOffline(stationId: String, offlineData: Map<String, OverviewData>) {
        this.stationId = stationId
        cacheByDate = offlineData
    }

    fun snapshot(): Map<String, OverviewData> = cacheByDate

    fun clear() {
        cacheByDate = emptyMap()
        stationId = null
    }

    fun stationId(): String? = stationId
}
