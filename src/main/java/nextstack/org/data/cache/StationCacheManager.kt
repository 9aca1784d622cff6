/*
 * Downloads one station's forecast data from the remote source and stores it in the local database
 * for offline use, recording a per-station, per-user download status along the way. It also
 * answers offline reads for weather, waves, overviews and cached stations by passing them to the
 * local cache. The processor built from the date parser is shared by the remote source and by the
 * cached-station listing. Where no user id is given, every user-scoped call falls back to the
 * literal "unknown user", so downloads, status records and listings all use that same key.
 */
package nextstack.org.data.cache

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.OverviewDateSplitter
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.database.entity.StationEntity
import nextstack.org.data.dataservice.api.DataService
import nextstack.org.data.mappers.WaveForecastHourToWaveMapper
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.ForecastDailyResponse
import nextstack.org.data.models.response.overview.OverviewResponse
import nextstack.org.data.models.response.weather.WeatherResponse
import nextstack.org.domain.repositories.SettingsRepository
import nextstack.org.domain.usecases.getstation.DateRangeChunker

/**
 * StationCacheManager using separate remote data source and local cache components.
 */
class StationCacheManager(
    private val context: Context,
    private val database: TideWeatherDatabase,
    private val dataService: DataService,
    private val settingsRepository: SettingsRepository,
    private val userId: String?,
    private val weatherResponseToWeatherPointMapper: BaseMapper<WeatherResponse, WeatherPoint>,
    private val stationEntityToStationMapper: BaseMapper<StationEntity, Station>,
    private val overviewResponseToOverviewMapper: BaseMapper<OverviewResponse, OverviewData>,
    private val dateRangeChunker: DateRangeChunker,
    private val overviewDateSplitter: OverviewDateSplitter,
    private val waveForecastHourToWaveMapper: WaveForecastHourToWaveMapper,
    private val apiDateTimeParser: ApiDateTimeParser
) {

    /**
     * Built once from the injected date parser and shared: the remote source uses it while
     * fetching, and the cached-station listing receives it as an argument.
     */
    private val dataProcessor = StationDataProcessor(apiDateTimeParser)
    /**
     * Gathers the station's remote data in one call; cacheStationDetails reads its astronomy,
     * extremes, weather, waveHours and overviewByDate fields.
     */
    private val remoteDataSource = StationRemoteDataSource(
        dataService,
        settingsRepository,
        dataProcessor,
        overviewResponseToOverviewMapper,
        dateRangeChunker,
        overviewDateSplitter
    )
    /**
     * Owns all database reads and writes; nearly every public method below is a one-line
     * pass-through to it.
     */
    private val localCache = StationLocalCache(
        database,
        weatherResponseToWeatherPointMapper,
        stationEntityToStationMapper,
        waveForecastHourToWaveMapper
    )

    /**
     * Runs on the IO dispatcher, so onProgress is invoked on that dispatcher's thread. It reports
     * LOADING first, then exactly one of SUCCESS or FAILURE. Every failure is returned as
     * Result.failure rather than thrown.
     */
    suspend fun cacheStationDetails(
        station: Station,
        userId: String? = this.userId,
        onProgress: ((DownloadStatus) -> Unit)? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Any null user id, including the constructor's, becomes "unknown user". The saved status
        // and the cached rows are keyed by this value.
        val userIdentifier = userId ?: "unknown user"
        // A station without an id still gets its download status saved, under the empty-string
        // key.
        val stationId = station.id ?: ""

        try {
            onProgress?.invoke(DownloadStatus.LOADING)

            // Fetch all data
            val fetchResult = remoteDataSource.fetchStationData(station)
            // A null fetch result is the only failure path that reports FAILURE before saving the
            // status.
            if (fetchResult == null) {
                onProgress?.invoke(DownloadStatus.FAILURE)
                DownloadStatus.save(context, stationId, userIdentifier, DownloadStatus.FAILURE)
                return@withContext Result.failure(Exception("Failed to fetch station data"))
            }

            // Try to fetch weather points if not provided
            var weatherResponse = fetchResult.weather
            // A second weather request is made only when the fetch returned no weather and the
            // station has both coordinates.
            if (weatherResponse == null &&
                station.latitude != null &&
                station.longitude != null
            ) {
                try {
                    // The window runs from local midnight today to local midnight tomorrow, with
                    // both ends written in UTC. For example, on a device at UTC+2 it is sent as
                    // 22:00:00Z to 22:00:00Z the next day.
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()// Start at start of today
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val dayStartIso =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                            timeZone = TimeZone.getTimeZone("UTC")
                        }.format(calendar.time)
                    // The day is advanced on the same calendar after the start string has been
                    // formatted, so the end comes out exactly one calendar day later.
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    val dayEndIso =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                            timeZone = TimeZone.getTimeZone("UTC")
                        }.format(calendar.time)
                    val weatherPoints = dataService.getWeatherPoints(
                        lat = station.latitude!!,
                        lng = station.longitude!!,
                        startDate = dayStartIso,
                        endDate = dayEndIso
                    )
                    // Only a non-null payload replaces the weather. An exception here, including a
                    // failed cast, is swallowed below and leaves weather null.
                    if (weatherPoints.data != null) {
                        weatherResponse = weatherPoints.data as ForecastDailyResponse?
                    }
                } catch (e: Exception) {
                    // Weather points are optional, don't fail if they can't be fetched
                }
            }

            // Cache all data locally
            localCache.cacheStationData(
                station = station,
                astronomy = fetchResult.astronomy!!,
                extremes = fetchResult.extremes!!,
                weather = weatherResponse,
                userId = userIdentifier,
                waveHours = fetchResult.waveHours,
                overviewByDate = fetchResult.overviewByDate
            )

            // Save download status
            DownloadStatus.save(context, stationId, userIdentifier, DownloadStatus.SUCCESS)
            // The status is saved before the caller hears SUCCESS, so a listener that reads the
            // saved status will see the new value.
            onProgress?.invoke(DownloadStatus.SUCCESS)
            Result.success(Unit)
        } catch (e: Exception) {
            // This also catches a null astronomy or extremes field, which fails on the non-null
            // assertions, and any error thrown by the local cache write.
            DownloadStatus.save(context, stationId, userIdentifier, DownloadStatus.FAILURE)
            onProgress?.invoke(DownloadStatus.FAILURE)
            Result.failure(e)
        }
    }

    // ==================== Offline Data Reading Operations ====================
    
    suspend fun getOfflineWeather(stationId: String, selectedDate: Date): WeatherPoint? {
        return localCache.getOfflineWeather(stationId, selectedDate)
    }
    
    suspend fun getOfflineWavePoints(stationId: String): List<WaveDailyPoint> {
        return localCache.getOfflineWavePoints(stationId)
    }
    
    suspend fun hasOfflineWaveData(stationId: String): Boolean {
        return localCache.hasOfflineWaveData(stationId)
    }
    
    suspend fun getOfflineOverviewByStation(stationId: String): Map<String, OverviewData> {
        return localCache.getOfflineOverviewByStation(stationId)
    }
    
    suspend fun getOfflineOverview(stationId: String, date: String): OverviewData? {
        return localCache.getOfflineOverview(stationId, date)
    }

    suspend fun hasOfflineOverviewData(stationId: String): Boolean {
        return localCache.hasOfflineOverviewData(stationId)
    }

    suspend fun cacheOverviewByDate(stationId: String, overviewByDate: Map<String, OverviewData>, station: Station? = null) {
        localCache.cacheOverviewByDate(stationId, overviewByDate, station)
    }

    suspend fun cacheWeatherPoint(stationId: String, weatherPoint: WeatherPoint, station: Station? = null) {
        localCache.cacheWeatherPoint(stationId, weatherPoint, station)
    }

    suspend fun syncCache(station: Station) {
        localCache.syncCache(station)
    }

    /**
     * Always scoped to the constructor's userId, unlike the model variant below, which accepts an
     * override.
     */
    suspend fun getCachedStations(): List<StationEntity> {
        val userIdentifier = userId ?: "unknown user"
        return localCache.getCachedStations(userIdentifier)
    }

    /**
     * Nearest-first sorting and the limit are handled inside the local cache using the shared
     * processor. The coordinates and limit may each be null.
     */
    suspend fun getCachedStationsAsStationModels(
        userId: String? = this.userId,
        userLat: Double? = null,
        userLng: Double? = null,
        limit: Int? = null
    ): List<Station> {
        val userIdentifier = userId ?: "unknown user"
        return localCache.getCachedStationsAsStationModels(
            userIdentifier,
            userLat,
            userLng,
            limit,
            dataProcessor
        )
    }

    suspend fun getCachedStationById(stationId: String): Station? {
        return localCache.getCachedStationById(stationId)
    }

    /**
     * Returns true if the data is 24 or more hours old, or if either wave or overview data is
     * missing. The checks run in that order and stop at the first that holds.
     */
    suspend fun isStationOutdated(cachedStation: Station): Boolean =
        withContext(Dispatchers.IO) {
            val stationId = cachedStation.id ?: ""

            // Check TTL (24 hours)
            val lastUpdated = localCache.getCachedStationLastUpdated(stationId)
            // When no last-updated time is stored, the age check is skipped, and only the
            // missing-data checks can mark the station outdated.
            if (lastUpdated != null) {
                // Integer division truncates the age to whole hours. For example, 86,399,999 ms
                // comes out as 23 hours, which is not yet outdated, while 86,400,000 ms comes out
                // as 24.
                val hoursSinceUpdate = (System.currentTimeMillis() - lastUpdated) / (1000 * 60 * 60)
                if (hoursSinceUpdate >= 24) {
                    return@withContext true
                }
            }

            // Check if offline data is missing
            val hasWaveData = localCache.hasOfflineWaveData(stationId)
            // Wave data is checked first, so overview data is queried only when wave data exists.
            if (!hasWaveData) {
                return@withContext true
            }
            val hasOverviewData = localCache.hasOfflineOverviewData(stationId)
            if (!hasOverviewData) {
                return@withContext true
            }

            false
        }

    /**
     * Passes the same "unknown user" fallback string that this class uses when writing user-scoped
     * rows.
     */
    suspend fun getCachedUserId(): String? {
        return localCache.getCachedUserId("unknown user")
    }
}
