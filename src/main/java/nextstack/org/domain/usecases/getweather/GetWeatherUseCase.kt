/*
 * Declares a weather lookup by coordinates, where currentDate defaults to null so that callers may
 * leave out the reference date.
 */
package nextstack.org.domain.usecases.getweather

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.weather.WeatherPoint

interface GetWeatherUseCase {
    suspend operator fun invoke(
        lat: Double,
        lng: Double,
        currentDate: String? = null,
    ): Flow<List<WeatherPoint>>
}
