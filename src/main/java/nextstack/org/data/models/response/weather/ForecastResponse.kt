package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Used for both daytime and overnight halves; any key may be absent, so every field is nullable.
 */
data class ForecastResponse(
    @Json(name = "conditionCode")
    val conditionCode: String?, // The condition code of the weather
    @Json(name = "forecastStart")
    val forecastStart: String?, // Date
    @Json(name = "forecastEnd")
    val forecastEnd: String?, // Date
    @Json(name = "humidity")
    val humidity: Float?, // Percentage of humidity
    @Json(name = "windDirection")
    val windDirection: Float?, // Wind degrees - where the wind is blowing
    @Json(name = "windSpeed")
    val windSpeed: Float? // Wind speed in meters per second
)
