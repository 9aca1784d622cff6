/*
 * Caches one station's wave forecast in a database row keyed by station id, storing the points as
 * Gson JSON together with the requested date range and the save time. Reads return data only when
 * the date range matches and the row is under six hours old.
 */
package nextstack.org.data.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.data.database.dao.WaveWidgetCacheDao
import nextstack.org.data.database.entity.WaveWidgetCacheEntity

class WaveWidgetCacheManager(
    private val waveWidgetCacheDao: WaveWidgetCacheDao,
    private val gson: Gson = Gson()
) {
    suspend fun getCachedData(
        stationId: String,
        requestedStartDate: String?,
        requestedEndDate: String?
    ): WaveCachedData? {
        val cacheKey = cacheKey(stationId)
        val entity = waveWidgetCacheDao.getByCacheKey(cacheKey) ?: return null
        // Null dates are compared as empty strings, which is how saveCache stores them, so a
        // request with null dates matches a save made with null dates.
        if (entity.startDate != requestedStartDate.orEmpty() || entity.endDate != requestedEndDate.orEmpty()) return null

        // A null waveData column decodes to an empty list, not a cache miss.
        val cachedData = WaveCachedData(
            waves = entity.waveData
                ?.let { gson.fromJson<List<WaveDailyPoint>>(it, waveListType) }
                ?: emptyList(),
            lastUpdated = entity.lastUpdated
        )

        return cachedData.takeIf { it.isValid() }
    }

    suspend fun saveCache(
        stationId: String,
        startDate: String?,
        endDate: String?,
        waves: List<WaveDailyPoint>
    ) {
        // Every save for a station uses the same cache key, whatever its dates.
        waveWidgetCacheDao.insert(
            WaveWidgetCacheEntity(
                cacheKey = cacheKey(stationId),
                stationId = stationId,
                startDate = startDate.orEmpty(),
                endDate = endDate.orEmpty(),
                lastUpdated = System.currentTimeMillis(),
                waveData = gson.toJson(waves)
            )
        )
    }

    suspend fun clearCache(stationId: String) {
        waveWidgetCacheDao.deleteByStationId(stationId)
    }

    suspend fun clearExpired() {
        // For example, now = 36,000,000 ms gives a threshold of 14,400,000 ms.
        val threshold = System.currentTimeMillis() - CACHE_REFRESH_INTERVAL_MS
        waveWidgetCacheDao.deleteExpired(threshold)
    }

    private fun cacheKey(stationId: String): String {
        return "wave_$stationId"
    }

    /**
     * The captured generic list type lets Gson rebuild WaveDailyPoint elements instead of untyped
     * maps.
     */
    private val waveListType: Type = object : TypeToken<List<WaveDailyPoint>>() {}.type

    companion object {
        // 6 hours in milliseconds
        const val CACHE_REFRESH_INTERVAL_MS = 6 * 60 * 60 * 1000L
    }
}
