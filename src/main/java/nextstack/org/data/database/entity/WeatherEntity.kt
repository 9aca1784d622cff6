/*
 * Room row for the weather table; an id of 0 lets Room assign the key on insert.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "weather")
data class WeatherEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val stationId: String,
    val date: String,
    val weatherData: String
)
