package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.util.convertWindSpeedToSelectedSpeedFormat

/**
 * Apply cached weather data to UI state.
 */
internal fun DetailViewModel.applyCachedWeather(cachedWeather: WeatherPoint?) = if (cachedWeather != null) {
    // Convert wind speed to the selected speed format
    val convertedWindSpeed = convertWindSpeedToSelectedSpeedFormat(
        cachedWeather.daytimeForecast.windSpeed,
        stateUi.value.settings.windSpeedFormat
    )
    // Only daytimeForecast.windSpeed changes; the cached value is copied, not modified.
    obtainState { current ->
        current.copy(
            weatherPoint = cachedWeather.copy(
                daytimeForecast = cachedWeather.daytimeForecast.copy(
                    windSpeed = convertedWindSpeed
                )
            )
        )
    }
}
 else {
    // A null cache entry clears any weather already shown.
    obtainState { current ->
        current.copy(
            weatherPoint = null
        )
    }
}
