/*
 * A row of the stations table, keyed by id, with several text columns and a lastUpdated stamp; a
 * null userId marks the rows that station queries return for every user.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stations")
data class StationEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val code: String?,
    val latitude: Double?,
    val longitude: Double?,
    val isFavorite: Boolean,
    val currentExtreme: String?,
    val extremes: String?,
    val currentAstronomy: String?,
    val astronomy: String?,
    val overviewData: String?,
    val lastUpdated: Long,
    val userId: String?
)
