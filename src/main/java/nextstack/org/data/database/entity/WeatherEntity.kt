package nextstack.org.data.database.entity

/**
 * weatherData holds the whole payload as one String rather than a structured type.
 */
data class WeatherEntity(
    val id: Long,
    val stationId: String,
    val date: String,
    val weatherData: String
)
