/*
 * Declares the Room database with six entity tables and one DAO accessor per data area, and Room
 * generates the implementation. Converters is registered for the whole database, so its
 * list-to-JSON conversions apply to any entity field of those list types.
 */
package nextstack.org.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import nextstack.org.data.database.converter.Converters
import nextstack.org.data.database.dao.RecentStationDao
import nextstack.org.data.database.dao.StationDao
import nextstack.org.data.database.dao.WaveDao
import nextstack.org.data.database.dao.WaveWidgetCacheDao
import nextstack.org.data.database.dao.WeatherDao
import nextstack.org.data.database.dao.WidgetCacheDao
import nextstack.org.data.database.entity.RecentStationEntity
import nextstack.org.data.database.entity.StationEntity
import nextstack.org.data.database.entity.WaveEntity
import nextstack.org.data.database.entity.WaveWidgetCacheEntity
import nextstack.org.data.database.entity.WeatherEntity
import nextstack.org.data.database.entity.WidgetCacheEntity

/**
 * Room checks the stored schema against these entities, so changing any entity needs a higher
 * version plus a migration or a destructive fallback where the database is built; exportSchema
 * false writes no schema file.
 */
@Database(
    entities = [RecentStationEntity::class, StationEntity::class, WeatherEntity::class, WaveEntity::class, WidgetCacheEntity::class, WaveWidgetCacheEntity::class],
    version = 7,
    exportSchema = false,
)
@TypeConverters(
    Converters::class,
)
abstract class TideWeatherDatabase : RoomDatabase() {
    abstract fun recentStationDao(): RecentStationDao

    abstract fun stationDao(): StationDao

    abstract fun weatherDao(): WeatherDao

    /**
     * WidgetCacheManager reads and writes widget cache rows through this DAO.
     */
    abstract fun widgetCacheDao(): WidgetCacheDao

    abstract fun waveWidgetCacheDao(): WaveWidgetCacheDao

    abstract fun waveDao(): WaveDao
}
