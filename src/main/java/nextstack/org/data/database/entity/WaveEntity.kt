/*
 * A row of the wave table, tied to a station through stationId, holding a time string and its wave
 * data.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the parent station removes its wave rows by cascade; the stationId index serves the
 * per-station queries and the cascade lookup.
 */
@Entity(
    tableName = "wave",
    foreignKeys = [ForeignKey(entity = StationEntity::class, parentColumns = ["id"], childColumns = ["stationId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["stationId"])]
)
data class WaveEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val stationId: String,
    val time: String,
    val waveData: String
)
