/*
 * Caches wave data for widgets, one row per cacheKey: a write replaces any row with the same key,
 * and reads look up a single key. Rows are removed per station, once stale, or all at once.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import nextstack.org.data.database.entity.WaveWidgetCacheEntity

@Dao
interface WaveWidgetCacheDao {

    @Query("SELECT * FROM wave_widget_cache WHERE cacheKey = :cacheKey")
    suspend fun getByCacheKey(cacheKey: String): WaveWidgetCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: WaveWidgetCacheEntity)

    @Query("DELETE FROM wave_widget_cache WHERE stationId = :stationId")
    suspend fun deleteByStationId(stationId: String)

    /**
     * The comparison is a strict less-than, so a row stamped exactly at the cutoff is kept.
     */
    @Query("DELETE FROM wave_widget_cache WHERE lastUpdated < :expirationTimeMillis")
    suspend fun deleteExpired(expirationTimeMillis: Long)

    @Query("DELETE FROM wave_widget_cache")
    suspend fun deleteAll()
}
