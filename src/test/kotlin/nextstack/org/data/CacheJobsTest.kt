/*
 * Tests the local caches on an in-memory Room database, with a local BackendServer behind Koin.
 * The first test downloads one station through StationCacheManager and checks what was stored. It
 * also checks how favourite and sync updates merge into the stored row. It then switches the
 * network off and reads the station back through GetStationByIdUseCase. The second test saves tide
 * and wave widget caches and checks that reads are keyed by station, datum and date range. It then
 * back-dates the rows by the refresh interval to show that stale entries are no longer returned
 * and that clearExpired deletes them.
 */
package nextstack.org.data

import android.content.Context
import androidx.room.Room
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.cache.WaveWidgetCacheManager
import nextstack.org.data.cache.WidgetCacheManager
import nextstack.org.data.database.TideWeatherDatabase
import nextstack.org.data.di.databaseQualifier
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** Offline download read back with the network gone, and the widget caches, on an in-memory database. */
@RunWith(RobolectricTestRunner::class)
class CacheJobsTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // The extra module binds databaseQualifier to an in-memory database, so each test starts
        // with empty tables and nothing is written to disk.
        koin = TestKoin.start(backend.start(0), module {
            single(databaseQualifier) {
                Room.inMemoryDatabaseBuilder(get<Context>(), TideWeatherDatabase::class.java).build()
            }
        })
    }

    @After
    fun tearDown() {
        // The database comes from the Koin graph, so it is fetched and closed before Koin is
        // stopped.
        koin.get<TideWeatherDatabase>(databaseQualifier).close()
        TestKoin.stop()
        backend.stop()
    }

    @Test
    fun downloadedStationComesBackFromTheDatabaseAndWithTheNetworkGone() = runBlocking {
        val cache = koin.get<StationCacheManager>()
        val s = backend.stations.first()
        // The station starts as a favourite, giving the merge rules below a value to keep.
        val station = Station(s.code, s.latitude, s.longitude, null, s.id, s.title, isFavorite = true)
        val statuses = mutableListOf<DownloadStatus>()

        // This callback collects every status of the first download. The later call passes an
        // empty callback, so exactly LOADING then SUCCESS are expected.
        assertTrue(cache.cacheStationDetails(station) { statuses += it }.isSuccess)
        // downloaded again from a list that does not say whether it is a favourite: it stays one
        assertTrue(cache.cacheStationDetails(station.copy(isFavorite = null)) {}.isSuccess)
        // A null isFavorite does not overwrite the stored true.
        assertEquals(true, cache.getCachedStationById(s.id)!!.isFavorite)
        // Unlike the null above, syncCache writes an explicit false and a new title over the
        // cached row.
        cache.syncCache(station.copy(title = "Renamed", isFavorite = false))

        assertEquals(listOf(DownloadStatus.LOADING, DownloadStatus.SUCCESS), statuses)
        val cached = cache.getCachedStationById(s.id)!!
        // Setting the point lists to null lets the rest of the row be compared field by field with
        // the synced station.
        assertEquals(station.copy(title = "Renamed", isFavorite = false), cached.copy(extremePoints = null, astronomyPoints = null))
        // The stored row must hold more than 100 extreme points, each with a type set, and exactly
        // 91 astronomy points.
        assertTrue(cached.extremePoints!!.size > 100 && cached.extremePoints!!.all { it.type != null })
        assertEquals(91, cached.astronomyPoints!!.size)
        // The same download must also have stored offline weather for the current date, the wave
        // points and the overview data.
        assertNotNull(cache.getOfflineWeather(s.id, Date()))
        assertTrue(cache.getOfflineWavePoints(s.id).isNotEmpty())
        assertTrue(cache.hasOfflineOverviewData(s.id))
        // A station that was just downloaded must not count as outdated.
        assertEquals(false, cache.isStationOutdated(cached))
        // Listing cached stations near its coordinates, with null as the first argument, must
        // return only this station.
        assertEquals(listOf(s.id), cache.getCachedStationsAsStationModels(null, s.latitude, s.longitude).map { it.id })

        // From here connectivity reads as off, so the use case must answer from the database.
        TestKoin.setOnline(false)
        // The use case must return the cached row unchanged.
        assertEquals(cached, koin.get<GetStationByIdUseCase>()(s.id).first())
        // A station that was never downloaded has no fallback and must fail with this message.
        val missing = runCatching { koin.get<GetStationByIdUseCase>()(backend.stations[1].id).first() }.exceptionOrNull()
        assertEquals("Station not found in cache and network is unavailable", missing?.message)
        assertFalse(koin.get<NetworkConnectivityManager>().isNetworkAvailable())
    }

    @Test
    fun widgetCachesGiveBackWhatWasSavedUntilItIsSixHoursOld() = runBlocking {
        val s = backend.stations.first()
        // The station is fetched through the use case only to obtain real extreme and astronomy
        // points to save.
        val station = koin.get<GetStationUseCase>()(Station(s.code, s.latitude, s.longitude, null, s.id, s.title, isFavorite = false)).first()
        val waves = koin.get<GetWaveUseCase>()(s.latitude, s.longitude, "2025-06-15", "2025-06-15").first()
        val tides = koin.get<WidgetCacheManager>()
        val wave = koin.get<WaveWidgetCacheManager>()
        // Only the first three astronomy points are saved, so the read-back must return that
        // trimmed list, not the full one.
        tides.saveCache(s.id, "MLLW", "2025-06-15", "2025-06-15", station.extremePoints!!, station.astronomyPoints!!.take(3))
        wave.saveCache(s.id, "2025-06-15", "2025-06-15", waves)

        val saved = tides.getCachedData(s.id, "MLLW")!!
        assertEquals(station.extremePoints to station.astronomyPoints!!.take(3), saved.extremes to saved.astronomy)
        // The tide cache is keyed by station and datum, as the key "<id>_MLLW" below shows, so a
        // different datum misses.
        assertEquals(null, tides.getCachedData(s.id, "MSL"))
        assertEquals(waves, wave.getCachedData(s.id, "2025-06-15", "2025-06-15")!!.waves)
        // The wave row's key holds only the station, so the stored date range must be compared on
        // read; a different range misses.
        assertEquals(null, wave.getCachedData(s.id, "2025-06-16", "2025-06-16"))

        val db = koin.get<TideWeatherDatabase>(databaseQualifier)
        // Back-dating by the full refresh interval makes each row at least that old by the time it
        // is read. The test name gives that interval as six hours.
        val old = System.currentTimeMillis() - WidgetCacheManager.CACHE_REFRESH_INTERVAL_MS
        // Inserting under the same key replaces the row with its back-dated copy.
        db.widgetCacheDao().insert(db.widgetCacheDao().getByCacheKey("${s.id}_MLLW")!!.copy(lastUpdated = old))
        db.waveWidgetCacheDao().insert(db.waveWidgetCacheDao().getByCacheKey("wave_${s.id}")!!.copy(lastUpdated = old))
        // Both getCachedData calls must return null for the back-dated rows.
        assertEquals(null, tides.getCachedData(s.id, "MLLW"))
        assertEquals(null, wave.getCachedData(s.id, "2025-06-15", "2025-06-15"))
        tides.clearExpired()
        wave.clearExpired()
        // clearExpired must then delete the back-dated rows from both tables.
        assertEquals(null, db.widgetCacheDao().getByCacheKey("${s.id}_MLLW"))
        assertEquals(null, db.waveWidgetCacheDao().getByCacheKey("wave_${s.id}"))
    }
}
