package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only the generated id is unique; stationId and time may repeat.
 */
@Entity(tableName = "waves")
data class WaveEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val stationId: String,
    val time: String,
    val waveData: String
)
