/*
 * Caches tide extremes and astronomy points for a widget, one entry per station and datum, as Gson
 * JSON strings stored through WidgetCacheDao. saveCache serializes both lists and stamps the
 * current time. getCachedData builds the key the same way, decodes the row, and returns null when
 * the row is absent or older than the refresh interval. clearExpired deletes by that same age
 * threshold, and clearCache deletes by station id alone, whatever the datum.
 */
package nextstack.org.data.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.data.database.dao.WidgetCacheDao
import nextstack.org.data.database.entity.WidgetCacheEntity

/**
 * 小组件缓存管理器
 */
class WidgetCacheManager(
    private val widgetCacheDao: WidgetCacheDao,
    private val gson: Gson = Gson(),
) {
    companion object {
        /**
         * 6 × 60 × 60 × 1000 = 21,600,000 ms; WidgetCachedData.isValid and clearExpired both
         * measure age against it.
         */
        const val CACHE_REFRESH_INTERVAL_MS = 6 * 60 * 60 * 1000L // 6小时
    }

    /**
     * The TypeToken keeps the list's element type at runtime; without it Gson would decode the
     * elements as generic maps.
     */
    private val extremePointListType = object : TypeToken<List<ExtremePoint>>() {}.type
    private val astronomyPointListType = object : TypeToken<List<AstronomyPoint>>() {}.type

    /**
     * 获取缓存数据
     */
    suspend fun getCachedData(
        stationId: String,
        datum: String,
    ): WidgetCachedData? {
        val entity = widgetCacheDao.getByCacheKey(cacheKey(stationId, datum)) ?: return null
        // A null JSON column becomes an empty list, and a stale row yields null, so callers see
        // stale data the same as a cache miss.
        return WidgetCachedData(
            extremes = entity.extremesData?.let {
                gson.fromJson<List<ExtremePoint>>(it, extremePointListType)
            } ?: emptyList(),
            astronomy = entity.astrologyData?.let {
                gson.fromJson<List<AstronomyPoint>>(it, astronomyPointListType)
            } ?: emptyList(),
            lastUpdated = entity.lastUpdated,
        ).takeIf { it.isValid() }
    }

    /**
     * 保存缓存
     */
    suspend fun saveCache(
        stationId: String,
        datum: String,
        startDate: String,
        endDate: String,
        extremes: List<ExtremePoint>,
        astronomy: List<AstronomyPoint>,
    ) {
        val entity = WidgetCacheEntity(
            cacheKey = cacheKey(stationId, datum),
            stationId = stationId,
            datum = datum,
            startDate = startDate,
            endDate = endDate,
            lastUpdated = System.currentTimeMillis(),
            extremesData = gson.toJson(extremes),
            astrologyData = gson.toJson(astronomy),
        )
        widgetCacheDao.insert(entity)
    }

    /**
     * 清理缓存
     */
    suspend fun clearCache(stationId: String) {
        widgetCacheDao.deleteByStationId(stationId)
    }

    /**
     * 清理过期缓存
     */
    suspend fun clearExpired() {
        val threshold = System.currentTimeMillis() - CACHE_REFRESH_INTERVAL_MS
        widgetCacheDao.deleteExpired(threshold)
    }

    /**
     * For example, station "abc" and datum "x" give the key "abc_x".
     */
    private fun cacheKey(stationId: String, datum: String) = "${stationId}_$datum"
}
