/*
 * Stores a weather point as JSON against a station id, first inserting a station row built from
 * the given Station when none is cached yet. If there is neither a cached row nor a Station to
 * build one from, the call returns without writing anything.
 */
package nextstack.org.data.cache

import nextstack.org.common.models.station.Station
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.database.entity.StationEntity
import nextstack.org.data.database.entity.WeatherEntity

suspend fun StationLocalCache.cacheWeatherPoint(
    weatherPoint: WeatherPoint,
    stationId: String,
    station: Station?,
) {
    val forecastStart = weatherPoint.forecastStart
    var entity = stationDao.getStationById(stationId)

    if (entity == null) {
        if (station == null) return

        // A null isFavorite is stored as false, and cachedAt records when this row was created.
        entity = StationEntity(
            id = stationId,
            title = station.title,
            code = station.code,
            latitude = station.latitude,
            longitude = station.longitude,
            isFavorite = station.isFavorite ?: false,
            cachedAt = System.currentTimeMillis()
        )
        stationDao.insertStation(entity)
    }

    // The whole weather point is serialized with the cache's gson and saved together with
    // stationId and forecastStart.
    val weatherEntity = WeatherEntity(
        stationId = stationId,
        forecastStart = forecastStart,
        jsonData = gson.toJson(weatherPoint)
    )
    weatherDao.insertWeather(weatherEntity)
}
