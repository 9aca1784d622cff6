/*
 * Pairs decoded wave points with their save time; isValid holds only while their age is strictly
 * below the six-hour refresh interval.
 */
package nextstack.org.data.cache

import nextstack.org.common.models.wave.WaveDailyPoint

/**
 * Wave cache with timestamp
 */
data class WaveCachedData(
    val waves: List<WaveDailyPoint>,
    val lastUpdated: Long
) {
    fun isValid(): Boolean {
        return System.currentTimeMillis() - lastUpdated < WaveWidgetCacheManager.CACHE_REFRESH_INTERVAL_MS
    }
}
