package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.FlowCollector
import nextstack.org.common.models.weather.WeatherPoint

/**
 * Helper to emit empty list on error.
 */
private suspend fun FlowCollector<List<WeatherPoint>>.emitEmptyWeatherOnError() {
    // Emits an empty list instead of throwing, so collectors receive a value rather than a
    // failure.
    emit(emptyList())
}
