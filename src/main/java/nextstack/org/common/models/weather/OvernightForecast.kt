package nextstack.org.common.models.weather

import java.io.Serializable

/**
 * Same readings as DaytimeForecast, for the night half of the day.
 */
data class OvernightForecast(
    val weather: String,
    val humidity: Float,
    val windSpeed: Float,
    val windDirection: Float
) : Serializable
