/*
 * Room row for the widget_cache table, keyed and uniquely indexed by cacheKey; the extremes and
 * astrology payloads are stored as strings and may be null.
 */
package nextstack.org.data.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "widget_cache", indices = [Index(value = ["cacheKey"], unique = true)])
data class WidgetCacheEntity(
	@PrimaryKey val cacheKey: String,
	val stationId: String,
	val datum: String,
	val startDate: String,
	val endDate: String,
	val lastUpdated: Long,
	val extremesData: String?,
	val astrologyData: String?,
)
