/*
 * Reads and writes the cached stations table. Both list reads return the given user's rows plus
 * rows with no user, with favourites first and then ordered by title. One read is a Flow that
 * emits again when the table changes; the other returns a single list. The other methods fetch,
 * upsert, update or delete one row, or delete all of a user's rows.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Upsert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import nextstack.org.data.database.entity.StationEntity

@Dao
interface StationDao {

    /**
     * A null userId matches only the rows whose userId is null, because userId = NULL is never
     * true in SQL.
     */
    @Query("SELECT * FROM stations WHERE userId = :userId OR userId IS NULL ORDER BY isFavorite DESC, title ASC")
    fun getStationsByUserId(userId: String?): Flow<List<StationEntity>>

    @Query("SELECT * FROM stations WHERE userId = :userId OR userId IS NULL ORDER BY isFavorite DESC, title ASC")
    suspend fun getStationsByUserIdSync(userId: String?): List<StationEntity>

    @Query("SELECT * FROM stations WHERE id = :stationId LIMIT 1")
    suspend fun getStationById(stationId: String): StationEntity?

    // User id stored with cached stations, skipping the placeholder for an unknown user
    @Query("SELECT userId FROM stations WHERE userId IS NOT NULL AND userId != :unknownUser LIMIT 1")
    suspend fun getCachedUserId(unknownUser: String): String?

    @Upsert
    suspend fun insertStation(station: StationEntity)

    @Update
    suspend fun updateStation(station: StationEntity)

    @Query("DELETE FROM stations WHERE id = :stationId")
    suspend fun deleteStation(stationId: String)

    @Query("DELETE FROM stations WHERE userId = :userId")
    suspend fun deleteStationsByUserId(userId: String)
}
