package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.util.convertWindSpeedToSelectedSpeedFormat

/**
 * Helper to apply cached weather point to state, or clear weather if null.
 */
private fun DetailViewModel.applyCachedWeather(cachedWeather: WeatherPoint?) {
    if (cachedWeather != null) {
        // Apply wind speed format conversion
        val daytimeForecast = cachedWeather.daytimeForecast
        val windSpeedInKph = daytimeForecast.windSpeed
        val windSpeedInSelectedFormat =
            convertWindSpeedToSelectedSpeedFormat(windSpeedInKph, stateUi.value.settings.windSpeedFormat)
        // Only the copy placed in state carries the converted speed; the cached point keeps its
        // original value.
        val pointWithFormattedWindSpeed =
            cachedWeather.copy(daytimeForecast = daytimeForecast.copy(windSpeed = windSpeedInSelectedFormat))
        obtainState {
            it.copy(
                weatherPoint = pointWithFormattedWindSpeed,
            )
        }
    } else {
        // A missing cache entry clears any earlier point, so weather for another time is not left
        // on screen.
        obtainState {
            it.copy(
                weatherPoint = null,
            )
        }
    }
}
