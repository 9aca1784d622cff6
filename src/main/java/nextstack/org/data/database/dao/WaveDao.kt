/*
 * Stores each station's wave rows: reads come back ordered by time, and deletes and counts work
 * per station.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import nextstack.org.data.database.entity.WaveEntity

@Dao
interface WaveDao {

    @Query("SELECT * FROM wave WHERE stationId = :stationId ORDER BY time")
    suspend fun getWavesByStation(stationId: String): List<WaveEntity>

    /**
     * Rows left at id 0 get freshly generated ids, so REPLACE only overwrites rows that carry an
     * existing id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWaveList(waves: List<WaveEntity>)

    @Query("DELETE FROM wave WHERE stationId = :stationId")
    suspend fun deleteWavesByStation(stationId: String)

    @Query("SELECT COUNT(*) FROM wave WHERE stationId = :stationId")
    suspend fun getWaveCountByStation(stationId: String): Int
}
