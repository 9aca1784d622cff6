/*
 * Fetches tide extremes, predictions, astronomy, weather, wave and overview data for a coordinate
 * and date range from DataService, and converts each response into the common models with an
 * injected BaseMapper. Every public method runs its service call inside
 * requestManager.makeRequest, which turns the block's result into the returned Flow. The tide and
 * astronomy calls also send the datum from SettingsRepository, while the weather, wave and
 * overview calls send none. List responses pass through orEmpty, and all of them except the wave
 * list also pass through filterNotNull, before mapping.
 */
package nextstack.org.data.repositoriesimpl.tide

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.dataservice.api.DataService
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.astronomy.AstronomyResponse
import nextstack.org.data.models.response.overview.OverviewResponse
import nextstack.org.data.models.response.tide.ExtremeResponse
import nextstack.org.data.models.response.tide.PredictionsResponse
import nextstack.org.data.models.response.wave.WaveForecastHour
import nextstack.org.data.models.response.weather.WeatherResponse
import nextstack.org.data.util.RequestManager
import nextstack.org.domain.repositories.SettingsRepository
import nextstack.org.domain.repositories.TidesRepository

/**
 * Tide data is asked for in the datum of the settings (default MLLW), lower-cased like the
 * station calls; null entries of a list are dropped.
 */
class TidesRepositoryImpl(
    private val requestManager: RequestManager,
    private val dataService: DataService,
    private val settingsRepository: SettingsRepository,
    private val extremePointMapper: BaseMapper<ExtremeResponse, ExtremePoint>,
    private val predictionPointMapper: BaseMapper<PredictionsResponse, PredictionPoint>,
    private val astronomyPointMapper: BaseMapper<AstronomyResponse, AstronomyPoint>,
    private val weatherPointMapper: BaseMapper<WeatherResponse, WeatherPoint>,
    private val waveMapper: BaseMapper<WaveForecastHour, WaveDailyPoint>,
    private val overviewMapper: BaseMapper<OverviewResponse, OverviewData>,
) : TidesRepository {

    /**
     * The datum is read on every call rather than once at construction. The repository is a Koin
     * single, so a datum changed in settings reaches the next request. Kotlin's lowercase()
     * ignores the device locale, so an upper-case value such as MLLW goes out as mllw.
     */
    private fun datum(): String = DatumTypes.from(settingsRepository.getDatum()).value.lowercase()

    override suspend fun getExtremePoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<ExtremePoint>> =
        requestManager.makeRequest {
            // A null data list becomes empty, null entries are dropped, and map takes the mapper
            // directly as a function for each remaining element. An empty response therefore
            // yields an empty list.
            dataService.getExtremePointsForShortRange(lat, lng, startDate, endDate, datum()).data.orEmpty()
                .filterNotNull().map(extremePointMapper)
        }

    override suspend fun getPredicationPoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<PredictionPoint>> =
        requestManager.makeRequest {
            dataService.getPredictionsPointsForShortRange(lat, lng, startDate, endDate, datum()).data.orEmpty()
                .filterNotNull().map(predictionPointMapper)
        }

    override suspend fun getAstronomyPoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<AstronomyPoint>> =
        requestManager.makeRequest {
            dataService.getAstronomyPointsForShortRange(lat, lng, startDate, endDate, datum()).data.orEmpty()
                .filterNotNull().map(astronomyPointMapper)
        }

    /**
     * This uses the same chain and datum argument as getAstronomyPoints, but calls the long-range
     * endpoint.
     */
    override suspend fun getAstronomyPointsForLongRange(latitude: Double, longitude: Double, startDate: String, endDate: String): Flow<List<AstronomyPoint>> =
        requestManager.makeRequest {
            dataService.getAstronomyPointsForLongRange(latitude, longitude, startDate, endDate, datum()).data.orEmpty()
                .filterNotNull().map(astronomyPointMapper)
        }

    override suspend fun getWeatherPoints(latitude: Double, longitude: Double, startTimestamp: String, endTimestamp: String): Flow<List<WeatherPoint>> =
        requestManager.makeRequest {
            // The list sits under data.forecastDaily.days, and a null days becomes an empty list.
            // The weather, wave and overview calls take no datum.
            dataService.getWeatherPoints(latitude, longitude, startTimestamp, endTimestamp).data.forecastDaily.days.orEmpty()
                .filterNotNull().map(weatherPointMapper)
        }

    override suspend fun getWavePoints(lat: Double, lng: Double, startDate: String, endDate: String): Flow<List<WaveDailyPoint>> =
        requestManager.makeRequest {
            // The safe call turns both a null data and a null hours into an empty list. Unlike the
            // other lists, the elements are mapped without filterNotNull.
            dataService.getWavePointsV4(lat, lng, startDate, endDate).data?.hours.orEmpty().map(waveMapper)
        }

    override suspend fun getOverview(lat: Double, lng: Double, startDate: String, endDate: String): Flow<OverviewData> =
        requestManager.makeRequest {
            // The single overview object is mapped directly, so this flow carries one OverviewData
            // rather than a list.
            overviewMapper(dataService.getOverview(lat, lng, startDate, endDate).data)
        }
}
