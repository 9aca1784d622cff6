package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.weather.WeatherPoint

/**
 * Cache weather points for the station.
 */
private suspend fun DetailViewModel.cacheWeatherPoints(
    weatherList: List<WeatherPoint>,
    stationId: String,
) {
    // A failure on one point skips the remaining ones and does not reach the caller.
    try {
        for (weatherPoint in weatherList) {
            stationCacheManager.cacheWeatherPoint(stationId, weatherPoint, stateUi.value.station)
        }
    } catch (e: Exception) {
        // ignored
    }
}
