/*
 * A row of the wave widget cache, one per cacheKey, holding wave data for a station over a date
 * range, with a millisecond timestamp used for expiry.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "wave_widget_cache", indices = [Index(value = ["cacheKey"], unique = true)])
data class WaveWidgetCacheEntity(
    @PrimaryKey val cacheKey: String,
    val stationId: String,
    val startDate: String,
    val endDate: String,
    val lastUpdated: Long, // timestamp in milliseconds
    val waveData: String?
)
