package nextstack.org.common.models.weather

import java.io.Serializable

/**
 * weather is the condition code; humidity is a 0..1 fraction, windSpeed in km/h unless converted,
 * windDirection in degrees.
 */
data class DaytimeForecast(
    val weather: String,
    val humidity: Float,
    val windSpeed: Float,
    val windDirection: Float
) : Serializable
