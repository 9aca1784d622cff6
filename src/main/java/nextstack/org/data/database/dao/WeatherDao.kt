/*
 * Holds weather rows per station. They are read all at once ordered by date, or one by station and
 * date. They are written singly or as a list with replace on conflict, and cleared per station.
 */
package nextstack.org.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import nextstack.org.data.database.entity.WeatherEntity

@Dao
interface WeatherDao {

    @Query("SELECT * FROM weather WHERE stationId = :stationId ORDER BY date")
    suspend fun getWeatherByStation(stationId: String): List<WeatherEntity>

    /**
     * The date is compared as text, so it must match the stored format exactly; the result is null
     * when no row matches.
     */
    @Query("SELECT * FROM weather WHERE stationId = :stationId AND date = :date LIMIT 1")
    suspend fun getWeatherByStationAndDate(stationId: String, date: String): WeatherEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWeatherList(weatherList: List<WeatherEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWeather(weather: WeatherEntity)

    @Query("DELETE FROM weather WHERE stationId = :stationId")
    suspend fun deleteWeatherByStation(stationId: String)
}
