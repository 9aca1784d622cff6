/*
 * Builds the app's Room database and the cache managers that sit on it, and registers them in a
 * Koin module. The database is one shared instance, opened under a fixed file name, with
 * migrations that upgrade an existing install one version at a time from 1 through 7. The widget
 * cache managers each take a single DAO from that database. StationCacheManager is offered two
 * ways: as a per-user factory and as an unqualified single. Both are wired to the same database,
 * data service, settings repository, mappers and date helpers.
 */
package nextstack.org.data.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.OverviewDateSplitter
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.cache.WaveWidgetCacheManager
import nextstack.org.data.cache.WidgetCacheManager
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.dataservice.api.DataService
import nextstack.org.data.mappers.WaveForecastHourToWaveMapper
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.mappers.di.stationEntityToStationMapperQualifier
import nextstack.org.data.mappers.di.toOverviewMapperQualifier
import nextstack.org.data.mappers.di.toWeatherPointMapperQualifier
import nextstack.org.data.repositoriesimpl.settings.settingsRepositoryQualifier
import nextstack.org.domain.repositories.SettingsRepository
import nextstack.org.domain.usecases.getstation.DateRangeChunker
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Room uses this as the file name on the device, so changing it opens a new, empty database
 * instead of migrating the old one.
 */
private const val DATABASE_NAME = "tide_weather_database"

/**
 * Room runs a migration when the stored version equals its start version. It then checks the
 * result against the entity definitions, so these column names, types and nullability must match
 * the entities or opening fails.
 */
private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS widget_cache (
                cacheKey TEXT NOT NULL PRIMARY KEY,
                stationId TEXT NOT NULL,
                datum TEXT NOT NULL,
                startDate TEXT NOT NULL,
                endDate TEXT NOT NULL,
                lastUpdated INTEGER NOT NULL,
                extremesData TEXT,
                astrologyData TEXT
            )
            """.trimIndent()
        )
        // Room's schema check also compares indices, so this index name and column must stay in
        // step with the widget cache entity.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_widget_cache_cacheKey ON widget_cache(cacheKey)")
    }
}

private val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS recent_stations (
                id TEXT NOT NULL PRIMARY KEY,
                title TEXT,
                latitude REAL,
                longitude REAL,
                createdAt INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }
}

/**
 * With SQLite foreign keys enforced, ON DELETE CASCADE removes a station's wave rows when that
 * station row is deleted.
 */
private val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS wave (
                id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                stationId TEXT NOT NULL,
                time TEXT NOT NULL,
                waveData TEXT NOT NULL,
                FOREIGN KEY(stationId) REFERENCES stations(id) ON DELETE CASCADE
            )
            """.trimIndent()
        )
        // Indexing the foreign key column keeps lookups and cascading deletes by stationId from
        // scanning the whole wave table.
        db.execSQL("CREATE INDEX IF NOT EXISTS index_wave_stationId ON wave(stationId)")
    }
}

private val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS wave_widget_cache (
                cacheKey TEXT NOT NULL PRIMARY KEY,
                stationId TEXT NOT NULL,
                startDate TEXT NOT NULL,
                endDate TEXT NOT NULL,
                lastUpdated INTEGER NOT NULL,
                waveData TEXT
            )
            """.trimIndent()
        )
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_wave_widget_cache_cacheKey ON wave_widget_cache(cacheKey)")
    }
}

/**
 * ADD COLUMN leaves every existing stations row with overviewData NULL until it is written again.
 */
private val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE stations ADD COLUMN overviewData TEXT")
    }
}

private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // As with overviewData, existing recent_stations rows read back with a NULL region after
        // this upgrade.
        db.execSQL("ALTER TABLE recent_stations ADD COLUMN region TEXT")
    }
}

/**
 * Callers must pass this same qualifier, because an unqualified get for TideWeatherDatabase does
 * not match this definition.
 */
val databaseQualifier = StringQualifier("databaseQualifier")

/**
 * Keeps the per-user factory apart from the unqualified StationCacheManager single below.
 */
val stationCacheManagerQualifier = StringQualifier("stationCacheManagerQualifier")

val databaseModule = module {
    // single builds the database once per Koin container, so every manager here shares the same
    // instance.
    single<TideWeatherDatabase>(databaseQualifier) {
        // The list must cover each consecutive step up to the declared version, otherwise Room has
        // no upgrade path and opening throws.
        Room.databaseBuilder(
            get<Context>(),
            TideWeatherDatabase::class.java,
            DATABASE_NAME
        ).addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5,
                MIGRATION_5_6,
                MIGRATION_6_7
            )
            .build()
    }

    // Both widget managers are singletons that take only their own DAO from the shared database.
    single<WidgetCacheManager> {
        val db = get<TideWeatherDatabase>(databaseQualifier)
        WidgetCacheManager(db.widgetCacheDao())
    }

    single<WaveWidgetCacheManager> {
        val db = get<TideWeatherDatabase>(databaseQualifier)
        WaveWidgetCacheManager(db.waveWidgetCacheDao())
    }

    // The user e-mail is supplied as a parameter when this factory is resolved.
    factory<StationCacheManager>(stationCacheManagerQualifier) { (email: String) ->
        StationCacheManager(
            context = get<Context>(),
            database = get<TideWeatherDatabase>(databaseQualifier),
            dataService = get<DataService>(),
            settingsRepository = get<SettingsRepository>(settingsRepositoryQualifier),
            userId = email,
            weatherResponseToWeatherPointMapper = get(toWeatherPointMapperQualifier),
            stationEntityToStationMapper = get(
                stationEntityToStationMapperQualifier
            ),
            overviewResponseToOverviewMapper = get(toOverviewMapperQualifier),
            dateRangeChunker = get<DateRangeChunker>(),
            overviewDateSplitter = get<OverviewDateSplitter>(),
            waveForecastHourToWaveMapper = get<WaveForecastHourToWaveMapper>(),
            apiDateTimeParser = get<ApiDateTimeParser>()
        )
    }

    // A plain get<StationCacheManager>() resolves this instance, built with the fixed userId
    // "unknown user", rather than the per-user factory.
    single<StationCacheManager> {
        StationCacheManager(
            context = get<Context>(),
            database = get<TideWeatherDatabase>(databaseQualifier),
            dataService = get<DataService>(),
            settingsRepository = get<SettingsRepository>(settingsRepositoryQualifier),
            userId = "unknown user",
            weatherResponseToWeatherPointMapper = get(toWeatherPointMapperQualifier),
            stationEntityToStationMapper = get(
                stationEntityToStationMapperQualifier
            ),
            overviewResponseToOverviewMapper = get(toOverviewMapperQualifier),
            dateRangeChunker = get<DateRangeChunker>(),
            overviewDateSplitter = get<OverviewDateSplitter>(),
            waveForecastHourToWaveMapper = get<WaveForecastHourToWaveMapper>(),
            apiDateTimeParser = get<ApiDateTimeParser>()
        )
    }
}
