/*
 * Keeps an offline copy of station data in the local database through the station, weather and
 * wave DAOs. Writes turn response objects into Gson JSON strings stored in entity columns, and
 * reads parse them back. Most reads run on the IO dispatcher and turn any failure into an empty
 * map, empty list, false or null. cacheStationData replaces a station row but carries over its
 * favorite flag, overview JSON and weather rows when no new values are given. The weather table
 * holds two JSON shapes: WeatherResponse rows written by cacheStationData and WeatherPoint rows
 * written by cacheWeatherPoint. getOfflineWeather works out which shape a row holds before
 * decoding it.
 */
package nextstack.org.data.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.database.entity.StationEntity
import nextstack.org.data.database.entity.WaveEntity
import nextstack.org.data.database.entity.WeatherEntity
import nextstack.org.data.mappers.WaveForecastHourToWaveMapper
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.DaysResponse
import nextstack.org.data.models.response.ForecastDailyResponse
import nextstack.org.data.models.response.astronomy.AstronomyResponse
import nextstack.org.data.models.response.tide.ExtremeResponse
import nextstack.org.data.models.response.wave.WaveForecastHour
import nextstack.org.data.models.response.weather.WeatherResponse

/**
 * Holds no cached state of its own; every result is read from or written to the database through
 * the three DAOs created below.
 */
class StationLocalCache(
    private val database: TideWeatherDatabase,
    weatherResponseToWeatherPointMapper: BaseMapper<WeatherResponse, WeatherPoint>,
    stationEntityToStationMapper: BaseMapper<StationEntity, Station>,
    waveMapper: WaveForecastHourToWaveMapper
) {

    private val weatherResponseToWeatherPointMapper = weatherResponseToWeatherPointMapper
    private val stationEntityToStationMapper = stationEntityToStationMapper
    private val waveMapper = waveMapper

    private val gson = Gson()
    /**
     * Gson needs the full generic Type to decode a Map<String, OverviewData>, because a Map::class
     * token loses the key and value types at runtime.
     */
    private val overviewByDateType: Type = object : TypeToken<Map<String, OverviewData>>() {}.type
    internal val stationDao = database.stationDao()
    private val weatherDao = database.weatherDao()
    private val waveDao = database.waveDao()

    /**
     * Replaces the station row and its derived JSON columns, then adds weather and wave rows. Null
     * weather or null overviewByDate means "keep what is cached", not "clear it". It runs on the
     * caller's dispatcher, unlike the read methods below.
     */
    suspend fun cacheStationData(
        station: Station,
        astronomy: List<AstronomyResponse>,
        extremes: List<ExtremeResponse>,
        weather: ForecastDailyResponse<DaysResponse<WeatherResponse>>?,
        userId: String?,
        waveHours: List<WaveForecastHour>? = null,
        overviewByDate: Map<String, OverviewData>? = null
    ) {
        // Nothing can be cached without a station id
        val stationId = station.id ?: return

        // Get existing cached data to preserve as fallback if new data is not available
        val existingStation = stationDao.getStationById(stationId)
        // Existing weather is read only when no new forecast arrives, and it must be read before
        // the station row is deleted so it can be written back afterwards.
        val existingWeatherList = if (weather == null) {
            weatherDao.getWeatherByStation(stationId)
        } else {
            emptyList()
        }
        // The preserved value stays a raw JSON string and is reused as it is, without being parsed
        // again.
        val preservedOverviewData =
            if (overviewByDate == null) existingStation?.overviewData else null

        // Delete the existing station row before inserting the fresh one
        stationDao.deleteStation(stationId)

        // Convert data to JSON
        val extremesJson = gson.toJson(extremes)
        // A null extremePoints stores null, but extremesJson is always serialized, so an empty
        // list is stored as "[]".
        val currentExtreme = station.extremePoints?.let { gson.toJson(it) }
        // An empty astronomy list is stored as null rather than "[]", unlike extremes.
        val astronomyJson = if (astronomy.isNotEmpty()) gson.toJson(astronomy) else null
        // Only the first astronomy point is kept as the current one; any later points are dropped
        // from this column.
        val currentAstronomy = station.astronomyPoints?.firstOrNull()?.let { gson.toJson(it) }

        // New overview data wins. Otherwise the old JSON is carried over, and if neither exists
        // the column is null.
        val overviewDataJson: String? = when {
            overviewByDate != null -> {
                serializeOverviewByDate(overviewByDate)
            }

            preservedOverviewData != null -> {
                preservedOverviewData
            }

            else -> null
        }

        // Create and insert the station entity
        val stationEntity = StationEntity(
            id = stationId,
            title = station.title,
            code = station.code,
            latitude = station.latitude,
            longitude = station.longitude,
            isFavorite = station.isFavorite ?: existingStation?.isFavorite ?: false,
            currentExtreme = currentExtreme,
            extremes = extremesJson,
            currentAstronomy = currentAstronomy,
            astronomy = astronomyJson,
            overviewData = overviewDataJson,
            lastUpdated = System.currentTimeMillis(),
            userId = userId
        )
        // The favorite flag above is resolved as the station's value, then the old row's value,
        // then false. For example, a station with isFavorite null whose old row was true stays a
        // favorite.
        stationDao.insertStation(stationEntity)

        // Insert fresh weather data,
        // or preserve existing weather data if new weather is not available
        if (weather != null) {
            // Cache all daily weather forecasts
            val daysResponse = weather.forecastDaily?.days
            // A null days list or null day entries insert nothing for those days; no error is
            // raised.
            daysResponse?.forEach { weatherResponse ->
                if (weatherResponse != null) {
                    // Extract date from forecastStart
                    val dateStr = weatherResponse.forecastStart
                    // Each row is keyed by the raw forecastStart string, so its format must match
                    // what getOfflineWeather builds or looks up. Days without forecastStart are
                    // skipped.
                    if (dateStr != null) {
                        // The try is per day, so a failure on one day skips only that day and the
                        // loop goes on.
                        try {
                            val weatherDataJson = gson.toJson(weatherResponse)
                            val weatherEntity = WeatherEntity(
                                stationId = stationId,
                                date = dateStr,
                                weatherData = weatherDataJson
                            )
                            weatherDao.insertWeather(weatherEntity)
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        } else {
            // No new weather - preserve existing weather cache
            if (existingWeatherList.isNotEmpty()) {
                // Each carried-over row gets id 0 before it is inserted again under the same
                // station id.
                existingWeatherList.forEach { existingWeather ->
                    weatherDao.insertWeather(existingWeather.copy(id = 0))
                }
            }
        }

        // Cache wave data if provided
        waveHours?.let {
            // An empty or null wave list leaves existing wave rows alone; this method never
            // deletes wave data.
            if (it.isNotEmpty()) {
                val waveEntities = it.map { wave ->
                    val waveDataJson = gson.toJson(wave)
                    WaveEntity(
                        stationId = stationId,
                        time = wave.time,
                        waveData = waveDataJson
                    )
                }
                waveDao.insertWaveList(waveEntities)
            }
        }
    }

    /**
     * Decodes the whole date-keyed overview map from the station row. A missing station, a blank
     * column, invalid JSON or a database error each give an empty map.
     */
    suspend fun getOfflineOverviewByStation(stationId: String): Map<String, OverviewData> {
        return withContext(Dispatchers.IO) {
            try {
                parseOverviewByDate(stationDao.getStationById(stationId)?.overviewData)
            } catch (_: Exception) {
                emptyMap()
            }
        }
    }

    /**
     * The date must match the stored map key exactly; no nearby-date search is done here, unlike
     * getOfflineWeather.
     */
    suspend fun getOfflineOverview(stationId: String, date: String): OverviewData? {
        return getOfflineOverviewByStation(stationId)[date]
    }

    /**
     * True only if the stored JSON parses to at least one entry, so a corrupt column reports
     * false.
     */
    suspend fun hasOfflineOverviewData(stationId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                parseOverviewByDate(stationDao.getStationById(stationId)?.overviewData).isNotEmpty()
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Merges new per-date overviews into the station row. If there is no row, it creates a minimal
     * one only when a Station is supplied.
     */
    suspend fun cacheOverviewByDate(
        stationId: String,
        overviewByDate: Map<String, OverviewData>,
        station: Station? = null
    ) {
        // An empty map is a no-op, so no minimal station row is created either.
        if (overviewByDate.isEmpty()) return

        withContext(Dispatchers.IO) {
            val existing = stationDao.getStationById(stationId)
            if (existing == null) {
                // Station not in cache yet — create minimal entry so overviewData can be stored.
                val s = station ?: return@withContext
                val entity = StationEntity(
                    id = stationId,
                    title = s.title,
                    code = s.code,
                    latitude = s.latitude,
                    longitude = s.longitude,
                    isFavorite = s.isFavorite ?: false,
                    currentExtreme = null,
                    extremes = null,
                    currentAstronomy = null,
                    astronomy = null,
                    overviewData = serializeOverviewByDate(overviewByDate),
                    lastUpdated = System.currentTimeMillis(),
                    userId = null
                )
                stationDao.insertStation(entity)
                return@withContext
            }

            // New entries replace old ones with the same date key. For example, old {a→x, b→y}
            // plus new {b→z} gives {a→x, b→z}. Unparseable old JSON counts as empty, so it is
            // overwritten by the new map.
            val merged = parseOverviewByDate(existing.overviewData) + overviewByDate
            val updated = existing.copy(overviewData = serializeOverviewByDate(merged))
            // Only overviewData changes; lastUpdated and the other columns keep their cached
            // values.
            stationDao.updateStation(updated)
        }
    }

    private fun parseOverviewByDate(json: String?): Map<String, OverviewData> {
        if (json.isNullOrBlank()) return emptyMap()

        return try {
            // fromJson can return null, for example for the JSON text "null", so that case also
            // becomes an empty map.
            gson.fromJson<Map<String, OverviewData>>(json, overviewByDateType) ?: emptyMap()
        } catch (_: Exception) {
            emptyMap()
        }
    }

    private fun serializeOverviewByDate(overviewByDate: Map<String, OverviewData>): String {
        return gson.toJson(overviewByDate)
    }

    /**
     * Each row is decoded and mapped on its own, so a corrupt row is dropped instead of emptying
     * the whole result.
     */
    suspend fun getOfflineWavePoints(stationId: String): List<WaveDailyPoint> {
        return withContext(Dispatchers.IO) {
            try {
                val waveEntities = waveDao.getWavesByStation(stationId)
                waveEntities.mapNotNull { entity ->
                    try {
                        val waveForecastHour =
                            gson.fromJson(entity.waveData, WaveForecastHour::class.java)
                        waveMapper.invoke(waveForecastHour)
                    } catch (_: Exception) {
                        null
                    }
                }
            } catch (_: Exception) {
                emptyList()
            }
        }
    }

    /**
     * Counts rows only and does not check that they parse, so this can be true while
     * getOfflineWavePoints returns fewer points, or none.
     */
    suspend fun hasOfflineWaveData(stationId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val count = waveDao.getWaveCountByStation(stationId)
                count > 0
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Stores a WeatherPoint under today's date key. The row is written in WeatherPoint JSON, not
     * WeatherResponse JSON, which is why getOfflineWeather has to tell the formats apart.
     */
    suspend fun cacheWeatherPoint(
        stationId: String,
        weatherPoint: WeatherPoint,
        station: Station? = null
    ) {
        withContext(Dispatchers.IO) {
            // Make sure a station row exists for the weather entry
            if (station != null && stationDao.getStationById(stationId) == null) {
                stationDao.insertStation(
                    StationEntity(
                        id = stationId,
                        title = station.title,
                        code = station.code,
                        latitude = station.latitude,
                        longitude = station.longitude,
                        isFavorite = station.isFavorite ?: false,
                        currentExtreme = null,
                        extremes = null,
                        currentAstronomy = null,
                        astronomy = null,
                        overviewData = null,
                        lastUpdated = System.currentTimeMillis(),
                        userId = null
                    )
                )
            }

            // Store under the start of the current day, in the stored date format
            val calendar = Calendar.getInstance()
            // Truncates the current time to local midnight, so every call on the same day builds
            // the same key.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // The Z is quoted, so it is literal text and not an offset. The clock fields come from
            // the default time zone, giving a time part of 00:00:00 followed by Z.
            val dateStr = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(calendar.time)

            weatherDao.insertWeather(
                WeatherEntity(
                    stationId = stationId,
                    date = dateStr,
                    weatherData = gson.toJson(weatherPoint)
                )
            )
        }
    }

    /**
     * Looks up the row for the selected day, falls back to the nearest row within a day, and then
     * decodes it according to its JSON shape.
     */
    suspend fun getOfflineWeather(stationId: String, selectedDate: Date): WeatherPoint? {
        return withContext(Dispatchers.IO) {
            // Start of the selected day, in the stored date format
            val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
            val calendar = java.util.Calendar.getInstance()
            calendar.time = selectedDate
            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
            calendar.set(java.util.Calendar.MINUTE, 0)
            calendar.set(java.util.Calendar.SECOND, 0)
            calendar.set(java.util.Calendar.MILLISECOND, 0)
            // Uses the same pattern and midnight truncation as cacheWeatherPoint, so rows written
            // there match exactly on the first lookup.
            val dateStr = "${dateFormat.format(calendar.time)}"

            // Try to get weather for the exact date first
            var weatherEntity = weatherDao.getWeatherByStationAndDate(stationId, dateStr)

            // If not found, try to find closest date within 24 hours
            if (weatherEntity == null) {
                // Fallback scan of every row for the station, in DAO order, keeping the row whose
                // parsed date is closest to the target midnight.
                val allWeather = weatherDao.getWeatherByStation(stationId)
                val targetTime = calendar.timeInMillis
                var closestEntity: WeatherEntity? = null
                var minTimeDiff = Long.MAX_VALUE

                allWeather.forEach { entity ->
                    try {
                        val entityDate = dateFormat.parse(entity.date)
                        if (entityDate != null) {
                            val entityTime = entityDate.time
                            val timeDiff = Math.abs(entityTime - targetTime)
                            // Only accept entries within 24 hours of the target
                            if (timeDiff <= 24 * 60 * 60 * 1000 && timeDiff < minTimeDiff) {
                                minTimeDiff = timeDiff
                                closestEntity = entity
                            }
                        }
                    } catch (e: Exception) {
                        // Skip if date parsing fails
                    }
                }
                weatherEntity = closestEntity
            }

            if (weatherEntity == null) return@withContext null
            // Check format and convert accordingly
            val hasCondFormat = weatherEntity.weatherData.contains("\"conditionCode\"")
            val hasWeatherFormat = weatherEntity.weatherData.contains("\"weather\"")

            // Branch order matters. A row holding both keys goes to the WeatherPoint branch, and
            // only rows with conditionCode and no "weather" key are treated as WeatherResponse.
            return@withContext when {
                // WeatherResponse format - has "conditionCode"
                // Prioritize this format if it has conditionCode
                hasCondFormat && !hasWeatherFormat -> {
                    try {
                        val weatherResponse = gson.fromJson(weatherEntity.weatherData, WeatherResponse::class.java)
                        weatherResponse?.let { response ->
                            weatherResponseToWeatherPointMapper.invoke(response)
                        }
                    } catch (e: Exception) {
                        null
                    }
                }

                // WeatherPoint format - has "weather" object
                hasWeatherFormat -> {
                    try {
                        gson.fromJson(weatherEntity.weatherData, WeatherPoint::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }

                // Try to detect the format by parsing and checking content
                else -> {
                    try {
                        // First, try WeatherResponse format (check for conditionCode in nested objects)
                        val weatherResponse = gson.fromJson(weatherEntity.weatherData, WeatherResponse::class.java)
                        // If neither key was found, the row counts as a WeatherResponse only when
                        // a nested daytime or overnight forecast has a conditionCode. Anything
                        // else is decoded as a WeatherPoint.
                        if (weatherResponse != null &&
                            (weatherResponse.daytimeForecast?.conditionCode != null ||
                                    weatherResponse.overnightForecast?.conditionCode != null)
                        ) {
                            // The mapper can return null, and then the same JSON is decoded again
                            // as a WeatherPoint.
                            weatherResponseToWeatherPointMapper.invoke(weatherResponse)
                                ?: gson.fromJson(weatherEntity.weatherData, WeatherPoint::class.java)
                        } else {
                            // Try WeatherPoint format
                            gson.fromJson(weatherEntity.weatherData, WeatherPoint::class.java)
                        }
                    } catch (e: Exception) {
                        // If all fails, try WeatherPoint as last resort
                        try {
                            gson.fromJson(weatherEntity.weatherData, WeatherPoint::class.java)
                        } catch (e2: Exception) {
                            null
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the station has no id or no cached row. It updates only the descriptive
     * fields and keeps the cached JSON columns and lastUpdated.
     */
    suspend fun syncCache(station: Station) {
        withContext(Dispatchers.IO) {
            // Refresh the cached station row with the current station values
            val stationId = station.id ?: return@withContext
            val existing = stationDao.getStationById(stationId) ?: return@withContext
            stationDao.updateStation(
                existing.copy(
                    title = station.title,
                    code = station.code,
                    latitude = station.latitude,
                    longitude = station.longitude,
                    isFavorite = station.isFavorite ?: existing.isFavorite
                )
            )
        }
    }

    /**
     * first() takes one snapshot of the Flow and then stops collecting, so later database changes
     * are not reflected.
     */
    suspend fun getCachedStations(userId: String): List<StationEntity> {
        return withContext(Dispatchers.IO) {
            // Use first() to get current value from Flow
            stationDao.getStationsByUserId(userId).first()
        }
    }

    /**
     * Get cached stations as Station models
     */
    suspend fun getCachedStationsAsStationModels(
        userId: String,
        userLat: Double? = null,
        userLng: Double? = null,
        limit: Int? = null,
        dataProcessor: StationDataProcessor
    ): List<Station> {
        return withContext(Dispatchers.IO) {
            // Uses the synchronous DAO query instead of the Flow used by getCachedStations.
            val entities = stationDao.getStationsByUserIdSync(userId)
            var stationList: List<Station> = entities.map { stationEntityToStationMapper.invoke(it) }

            // Calculate distance if user location is provided
            if (userLat != null && userLng != null) {
                // When both coordinates are given, each station gets a distance and the list is
                // sorted nearest first. Otherwise it keeps DAO order and no distance is set.
                stationList = stationList.map { station ->
                    val stationLat = station.latitude ?: 0.0
                    val stationLng = station.longitude ?: 0.0
                    val distance = dataProcessor.calculateDistance(
                        userLat, userLng, stationLat, stationLng
                    )
                    station.copy(distance = distance)
                }.sortedBy { it.distance }
            }

            // Apply limit if provided
            if (limit != null && limit > 0) {
                // A null, zero or negative limit returns the whole list. For example, a limit of 3
                // on 5 stations returns the nearest 3 when a location is given, or else the first
                // 3 in DAO order.
                stationList.take(limit)
            } else {
                stationList
            }
        }
    }

    /**
     * Get cached station by ID
     */
    suspend fun getCachedStationById(stationId: String): Station? {
        return withContext(Dispatchers.IO) {
            val entity = stationDao.getStationById(stationId)
            entity?.let { stationEntityToStationMapper.invoke(it) }
        }
    }

    /**
     * Get cached station last updated timestamp
     */
    suspend fun getCachedStationLastUpdated(stationId: String): Long? {
        return withContext(Dispatchers.IO) {
            // Null means the station is not cached at all.
            stationDao.getStationById(stationId)?.lastUpdated
        }
    }

    /**
     * Get cached user ID from stations
     */
    suspend fun getCachedUserId(unknownUser: String): String? {
        return withContext(Dispatchers.IO) {
            stationDao.getCachedUserId(unknownUser)
        }
    }
}
