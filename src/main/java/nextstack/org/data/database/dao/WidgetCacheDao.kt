/*
 * Caches widget data by cacheKey: a write replaces any row with that key, and rows are removed per
 * station, when older than a cutoff, or all at once.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import nextstack.org.data.database.entity.WidgetCacheEntity

@Dao
interface WidgetCacheDao {

    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT * FROM widget_cache WHERE cacheKey = :cacheKey")
    suspend fun getByCacheKey(cacheKey: String): WidgetCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: WidgetCacheEntity)

    @Query("DELETE FROM widget_cache WHERE stationId = :stationId")
    suspend fun deleteByStationId(stationId: String)

    /**
     * Rows whose lastUpdated equals the cutoff survive, because the comparison is strict.
     */
    @Query("DELETE FROM widget_cache WHERE lastUpdated < :expirationTimeMillis")
    suspend fun deleteExpired(expirationTimeMillis: Long)

    @Query("DELETE FROM widget_cache")
    suspend fun deleteAll()
}
