/*
 * Loads overview weather data per station and date, fetching whole chunks of dates through
 * GetOverviewUseCase and serving individual dates from OverviewBatchCache. loadForDate tries the
 * cache first, uses the loadOffline callback when offline, and otherwise maps the time to a chunk
 * index through OverviewBatchPolicy and fetches that chunk at most once. Fetched data is split per
 * local date by OverviewDateSplitter and merged into the cache. The station and chunk pair is then
 * recorded in fetchedChunks so later requests read the cache instead. clear resets both the cache
 * and that record.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper.overview

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.utils.OverviewDateSplitter
import nextstack.org.domain.usecases.overview.GetOverviewUseCase

/**
 * Coordinates chunk-based overview loads and offline date lookups.
 */
class OverviewLoadCoordinator(
    private val getOverviewUseCase: GetOverviewUseCase,
    private val overviewBatchPolicy: OverviewBatchPolicy,
    private val overviewDateSplitter: OverviewDateSplitter,
    private val cache: OverviewBatchCache = OverviewBatchCache(),
) {
    /**
     * Keys come from chunkKey, so entries for several stations coexist here until clear is called.
     */
    private val fetchedChunks = mutableSetOf<String>()

    fun isDateUnlockedForFree(
        time: String?,
        isPremium: Boolean,
    ): Boolean {
        if (isPremium) return true
        // Free users only get the date matching the default (unselected) date key
        val selectedKey = time?.let { overviewBatchPolicy.dateKeyFromSelection(it) } ?: return false
        return selectedKey == overviewBatchPolicy.dateKeyFromSelection(null)
    }

    fun dateKey(time: String?): String = overviewBatchPolicy.dateKeyFromSelection(time)

    fun clear() {
        cache.clear()
        fetchedChunks.clear()
    }

    fun hasCachedData(
        stationId: String?,
        dateKey: String,
    ): Boolean = cache.isForStation(stationId) && cache.get(dateKey) != null

    fun getCached(
        stationId: String?,
        dateKey: String,
    ): OverviewData? {
        if (!cache.isForStation(stationId)) return null
        return cache.get(dateKey)
    }

    fun cacheSnapshot(): Map<String, OverviewData> = cache.snapshot()

    fun isChunkFetched(
        stationId: String?,
        chunkIndex: Int,
    ): Boolean {
        if (stationId == null) return false
        return fetchedChunks.contains(chunkKey(stationId, chunkIndex))
    }

    suspend fun loadForDate(
        lat: Double,
        lng: Double,
        stationId: String?,
        time: String?,
        isOnline: Boolean,
        loadOffline: suspend (String) -> Map<String, OverviewData>,
    ): OverviewLoadState {
        val dateKey = dateKey(time)
        // A cache hit is returned as is, without the hours or current check that applyCached
        // applies.
        getCached(stationId, dateKey)?.let {
            return OverviewLoadState(data = it)
        }

        if (!isOnline) {
            return loadOfflineDate(stationId, dateKey, loadOffline)
        }

        // If no local date can be derived from time, the load fails without any network call.
        val chunkIndex = chunkIndexForTime(time) ?: return OverviewLoadState(isError = true)
        // Once a chunk is marked fetched, a date missing from the cache yields an error rather
        // than a refetch.
        if (isChunkFetched(stationId, chunkIndex)) {
            return applyCached(dateKey)
        }

        val fetched = loadChunk(lat, lng, stationId, chunkIndex)
        if (!fetched) return OverviewLoadState(isError = true)
        return applyCached(dateKey)
    }

    suspend fun prefetchChunkForTime(
        lat: Double,
        lng: Double,
        stationId: String?,
        time: String?,
        isOnline: Boolean,
    ) {
        // The result of loadChunk is ignored, so a failed prefetch is silent.
        if (!isOnline || stationId == null || time == null) return
        val chunkIndex = chunkIndexForTime(time) ?: return
        if (isChunkFetched(stationId, chunkIndex)) return
        loadChunk(lat, lng, stationId, chunkIndex)
    }

    fun putOfflineCache(
        stationId: String,
        byDate: Map<String, OverviewData>,
    ) {
        cache.loadOffline(stationId, byDate)
        // Every chunk index is marked fetched for this station, so later online loads read only
        // the offline data and never hit the network.
        repeat(overviewBatchPolicy.chunkLocalDateRanges().size) { idx ->
            fetchedChunks.add(chunkKey(stationId, idx))
        }
    }

    fun mergeCache(
        stationId: String?,
        byDate: Map<String, OverviewData>,
    ) {
        cache.putAll(stationId, byDate)
    }

    private suspend fun loadChunk(
        lat: Double,
        lng: Double,
        stationId: String?,
        chunkIndex: Int,
    ): Boolean {
        // Returns false when the policy gives no query range for this index.
        val (start, end) = overviewBatchPolicy.chunkQueryRange(chunkIndex) ?: return false
        val data =
            getOverviewUseCase(lat, lng, start, end)
                .catch { emit(OverviewData(emptyList(), null)) }
                .first()

        val byDate = overviewDateSplitter.splitByLocalDate(data)
        if (byDate.isEmpty()) return false

        cache.putAll(stationId, byDate)
        // With a null station the data is cached but the chunk is not marked, so the next load
        // fetches it again.
        if (stationId != null) {
            markChunkFetched(stationId, chunkIndex)
        }
        return true
    }

    private fun chunkIndexForTime(time: String?): Int? {
        val date = overviewBatchPolicy.localDateFromSelection(time) ?: return null
        return overviewBatchPolicy.chunkIndexForDate(date)
    }

    private fun markChunkFetched(
        stationId: String,
        chunkIndex: Int,
    ) {
        fetchedChunks.add(chunkKey(stationId, chunkIndex))
    }

    private fun chunkKey(
        stationId: String,
        chunkIndex: Int,
    ): String = "${stationId}_overview_$chunkIndex"

    private suspend fun loadOfflineDate(
        stationId: String?,
        dateKey: String,
        loadOffline: suspend (String) -> Map<String, OverviewData>,
    ): OverviewLoadState {
        if (stationId == null) {
            return OverviewLoadState(isError = true)
        }

        // The offline store is read only when the cache belongs to another station or is empty.
        if (!cache.isForStation(stationId) || cache.isEmpty) {
            val byDate = loadOffline(stationId)
            cache.loadOffline(stationId, byDate)
        }

        val dayData = cache.get(dateKey)
        // A day counts as present only if it has hourly entries or current conditions.
        return if (dayData != null && (dayData.hours.isNotEmpty() || dayData.current != null)) {
            OverviewLoadState(data = dayData)
        } else {
            OverviewLoadState(isError = true)
        }
    }

    private fun applyCached(triggerDateKey: String): OverviewLoadState {
        val cached = cache.get(triggerDateKey)
        return if (cached != null && (cached.hours.isNotEmpty() || cached.current != null)) {
            OverviewLoadState(data = cached)
        } else {
            OverviewLoadState(isError = true)
        }
    }
}
