/*
 * Maps one day's weather answer into WeatherPoint: day-wide extremes and UV, plus daytime and
 * overnight halves carrying the same four readings.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.weather.DaytimeForecast
import nextstack.org.common.models.weather.OvernightForecast
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.weather.ForecastResponse
import nextstack.org.data.models.response.weather.WeatherResponse

/**
 * Missing numbers become 0 and a missing condition or date "".
 */
class ToWeatherPointMapper : BaseMapper<WeatherResponse, WeatherPoint> {
    override fun invoke(response: WeatherResponse): WeatherPoint {
        // Either half may be absent. Each reading then falls back on its own, so a missing half
        // gives an empty condition and zero humidity, wind speed and direction.
        val day = response.daytimeForecast
        val night = response.overnightForecast
        // A fallback zero cannot be told apart from a measured zero, for example temperatureMin
        // 0f.
        return WeatherPoint(
            uvIndex = response.maxUvIndex ?: 0,
            temperatureMax = response.temperatureMax ?: 0f,
            temperatureMin = response.temperatureMin ?: 0f,
            forecastStart = response.forecastStart.orEmpty(),
            forecastEnd = response.forecastEnd.orEmpty(),
            daytimeForecast = DaytimeForecast(day.condition(), day?.humidity ?: 0f, day?.windSpeed ?: 0f, day?.windDirection ?: 0f),
            overnightForecast = OvernightForecast(night.condition(), night?.humidity ?: 0f, night?.windSpeed ?: 0f, night?.windDirection ?: 0f)
        )
    }

    /**
     * Defined on a nullable receiver so both halves share one null-safe lookup.
     */
    private fun ForecastResponse?.condition(): String = this?.conditionCode.orEmpty()
}
