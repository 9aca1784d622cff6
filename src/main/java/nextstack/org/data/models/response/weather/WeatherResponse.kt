/*
 * Holds one day's forecast as Moshi maps it from JSON: the temperature range, peak UV index and
 * the forecast window as strings, with separate daytime and overnight ForecastResponse parts.
 */
package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Every field is nullable, so callers must handle any of them being null, including either nested
 * forecast.
 */
data class WeatherResponse(
    @Json(name = "maxUvIndex")
    val maxUvIndex: Int?,
    @Json(name = "temperatureMax")
    val temperatureMax: Float?,
    @Json(name = "temperatureMin")
    val temperatureMin: Float?,
    @Json(name = "forecastStart")
    val forecastStart: String?, // Date
    @Json(name = "forecastEnd")
    val forecastEnd: String?, // Date
    @Json(name = "daytimeForecast")
    val daytimeForecast: ForecastResponse?,
    @Json(name = "overnightForecast")
    val overnightForecast: ForecastResponse?
)
