/*
 * Keeps a list of recent stations: rows are added or replaced by id, read newest first, then
 * trimmed to a bounded count.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import nextstack.org.data.database.entity.RecentStationEntity

@Dao
interface RecentStationDao {

    @Query(
        """
        SELECT * FROM recent_stations ORDER BY createdAt DESC
        """
    )
    fun getAll(): Flow<List<RecentStationEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: RecentStationEntity)

    /**
     * Deletes every row outside the newest maxSize by createdAt; with 10 rows and maxSize 8, the
     * two oldest go.
     */
    @Query(
        """
        DELETE FROM recent_stations 
        WHERE id NOT IN (
            SELECT id 
            FROM recent_stations 
            ORDER BY createdAt DESC 
            LIMIT :maxSize
        )
    """
    )
    suspend fun trimToSize(maxSize: Int)
}
