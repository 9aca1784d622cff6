package nextstack.org.data

import android.content.Context
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import java.util.Date
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.weather.DaytimeForecast
import nextstack.org.common.models.weather.OvernightForecast
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.di.databaseQualifier
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationCacheRoundTripTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start(overrides = arrayOf(module {
            single(databaseQualifier) {
                Room.inMemoryDatabaseBuilder(get<Context>(), TideWeatherDatabase::class.java).build()
            }
        }))
    }

    @After
    fun tearDown() {
        koin.get<TideWeatherDatabase>(databaseQualifier).close()
        TestKoin.stop()
    }

    @Test
    fun stationWeatherAndOverviewSurviveTheCache() = runBlocking {
        val cache = koin.get<StationCacheManager>()
        val station = Station("9414290", 37.8, -122.47, null, "st-1", "San Francisco", isFavorite = true)
        val hour = OverviewHour("2026-03-01T12:00:00Z", 0L, 12, "2026-03-01", 5.0, 7.0, 14.0, 12.0, 270.0, "W", 1015.0, 80.0, 0.0, 10.0, 3)
        val weather = WeatherPoint(4, 18f, 9f, "2026-03-01T00:00:00Z", "2026-03-02T00:00:00Z",
            DaytimeForecast("Clear", 0.5f, 12f, 270f), OvernightForecast("Cloudy", 0.7f, 8f, 250f))

        cache.cacheOverviewByDate("st-1", mapOf("2026-03-01" to OverviewData(listOf(hour), hour)), station)
        cache.cacheWeatherPoint("st-1", weather)
        cache.syncCache(station.copy(title = "San Francisco Bay", isFavorite = false))

        val cached = cache.getCachedStationById("st-1")!!
        assertEquals(station.copy(title = "San Francisco Bay", isFavorite = false), cached)
        assertEquals(weather, cache.getOfflineWeather("st-1", Date()))
        assertEquals(hour, cache.getOfflineOverview("st-1", "2026-03-01")?.current)
        assertTrue(cache.hasOfflineOverviewData("st-1"))
        assertFalse(cache.hasOfflineWaveData("st-1"))
        assertEquals(listOf("st-1"), cache.getCachedStationsAsStationModels(null, 37.0, -122.0).map { it.id })
    }
}
