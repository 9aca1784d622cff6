/*
 * Holds decoded widget cache contents with the time they were saved.
 */
package nextstack.org.data.cache

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint

/**
 * 小组件缓存数据
 */
data class WidgetCachedData(
    val extremes: List<ExtremePoint>,
    val astronomy: List<AstronomyPoint>,
    val lastUpdated: Long,
) {
    /**
     * The comparison is strict, so data exactly six hours old is already invalid.
     */
    fun isValid(): Boolean = System.currentTimeMillis() - lastUpdated < WidgetCacheManager.CACHE_REFRESH_INTERVAL_MS
}
