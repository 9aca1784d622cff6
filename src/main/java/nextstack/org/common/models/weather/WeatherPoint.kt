/*
 * One forecast period as a serializable value, with non-null UV index, temperature range, start
 * and end strings, and day and night forecasts.
 */
package nextstack.org.common.models.weather

import java.io.Serializable

/**
 * Serializing an instance also requires the DaytimeForecast and OvernightForecast values to be
 * serializable.
 */
data class WeatherPoint(
    val uvIndex: Int,
    val temperatureMax: Float,
    val temperatureMin: Float,
    val forecastStart: String,
    val forecastEnd: String,
    val daytimeForecast: DaytimeForecast,
    val overnightForecast: OvernightForecast
): Serializable
