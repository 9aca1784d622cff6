package nextstack.org.data.database.entity

/**
 * extremesData and astrologyData are nullable, so a cached entry may lack either one.
 */
data class WidgetCacheEntity(
	val cacheKey: String,
	val stationId: String,
	val datum: String,
	val startDate: String,
	val endDate: String,
	val lastUpdated: Long,
	val extremesData: String?,
	val astrologyData: String?,
)
