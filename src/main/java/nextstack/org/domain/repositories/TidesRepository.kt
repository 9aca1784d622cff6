/*
 * Lets the domain layer request forecast data by coordinates and date range without knowing the
 * service. TidesRepositoryImpl implements it and adds the stored datum to the tide and astronomy
 * calls.
 */
package nextstack.org.domain.repositories

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint

/**
 * Tide, astronomy, weather, wave and overview data for a place; dates are the API's strings.
 */
interface TidesRepository {
    suspend fun getExtremePoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<ExtremePoint>>
    suspend fun getPredicationPoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<PredictionPoint>>
    suspend fun getAstronomyPoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<AstronomyPoint>>
    /**
     * Returns the same result type as getAstronomyPoints, but TidesRepositoryImpl serves it from
     * the long-range endpoint.
     */
    suspend fun getAstronomyPointsForLongRange(latitude: Double, longitude: Double, startDate: String, endDate: String): Flow<List<AstronomyPoint>>
    /**
     * The bounds here are named as timestamps, yet they are still passed as strings.
     */
    suspend fun getWeatherPoints(latitude: Double, longitude: Double, startTimestamp: String, endTimestamp: String): Flow<List<WeatherPoint>>
    suspend fun getWavePoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<WaveDailyPoint>>
    /**
     * This is the one call that yields a single object instead of a list.
     */
    suspend fun getOverview(lat: Double, lng: Double, startDate: String, endDate: String): Flow<OverviewData>
}
