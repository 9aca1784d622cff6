/*
 * A row of recent_stations keyed by station id; the DAO uses createdAt to order and trim entries.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_stations")
data class RecentStationEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val region: String? = null,
    val latitude: Double?,
    val longitude: Double?,
    val createdAt: Long
)
