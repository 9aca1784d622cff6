package nextstack.org.data

import android.content.Context
import androidx.room.Room
import java.util.Date
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.di.databaseQualifier
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class StationCacheRoundTripTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0), module {
            single(databaseQualifier) {
                Room.inMemoryDatabaseBuilder(get<Context>(), TideWeatherDatabase::class.java).build()
            }
        })
    }

    @After
    fun tearDown() {
        koin.get<TideWeatherDatabase>(databaseQualifier).close()
        TestKoin.stop()
        backend.stop()
    }

    @Test
    fun downloadedStationComesBackFromTheDatabase() = runBlocking {
        val cache = koin.get<StationCacheManager>()
        val s = backend.stations.first()
        val station = Station(s.code, s.latitude, s.longitude, null, s.id, s.title, isFavorite = true)
        val statuses = mutableListOf<DownloadStatus>()

        assertTrue(cache.cacheStationDetails(station) { statuses += it }.isSuccess)
        cache.syncCache(station.copy(title = "Renamed", isFavorite = false))

        assertEquals(listOf(DownloadStatus.LOADING, DownloadStatus.SUCCESS), statuses)
        val cached = cache.getCachedStationById(s.id)!!
        assertEquals(station.copy(title = "Renamed", isFavorite = false), cached.copy(extremePoints = null, astronomyPoints = null))
        assertTrue(cached.extremePoints!!.size > 100 && cached.extremePoints!!.all { it.type != null })
        assertEquals(91, cached.astronomyPoints!!.size)
        assertNotNull(cache.getOfflineWeather(s.id, Date()))
        assertTrue(cache.getOfflineWavePoints(s.id).isNotEmpty())
        assertTrue(cache.hasOfflineOverviewData(s.id))
        assertEquals(false, cache.isStationOutdated(cached))
        assertEquals(listOf(s.id), cache.getCachedStationsAsStationModels(null, s.latitude, s.longitude).map { it.id })
    }
}
