/*
 * Runs the tide, astronomy, weather, wave and overview use cases from Koin against a local
 * BackendServer. Their output is compared with values computed from that server's own models,
 * Tides.height and Forecast.at. setUp starts the server before Koin, and tearDown stops Koin
 * before the server. Every check uses the server's first station, so hour strings are read in its
 * time zone.
 */
package nextstack.org.data

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getweather.GetWeatherUseCase
import nextstack.org.domain.usecases.overview.GetOverviewUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer
import stub.backend.Forecast
import stub.backend.Tides

/**
 * Tides over the 90-day window, weather, waves and overview through the use cases as Koin joins them,
 * checked against the stand-in's own model for the asked place and dates.
 */
@RunWith(RobolectricTestRunner::class)
class ForecastJobsTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin
    // Porto Alegre: on the equator, UTC all year round
    private val s = backend.stations.first()
    /**
     * Maps the server's first station into the domain Station that the use cases take, with
     * isFavorite set to false.
     */
    private val station = Station(s.code, s.latitude, s.longitude, null, s.id, s.title, isFavorite = false)

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port. start returns the base URL, which TestKoin
        // binds to both base_url and google_url.
        koin = TestKoin.start(backend.start(0))
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Gives the expected height at a station-local "yyyy-MM-dd HH:mm" time. The space becomes T so
     * LocalDateTime can parse the string, the time is placed in the station's zone, and the height
     * is taken above the MLLW level. getValue throws if that key is missing.
     */
    private fun heightAt(localTime: String) =
        Tides.height(s, s.meanLevel.getValue("MLLW"), LocalDateTime.parse(localTime.replace(' ', 'T')).atZone(ZoneId.of(s.timezone)).toInstant())

    @Test
    fun tidesOfADayLaterInTheWindowComeFromTheStationsConstants() = runBlocking {
        val useCase = koin.get<GetStationUseCase>()
        val day = LocalDate.now().plusDays(45).toString()
        val fetched = useCase.fetchForDate(station, LocalDate.parse(day)).first()

        val heights = fetched.predictionPoints!!.filter { it.time.startsWith(day) }
        // Exactly 24 points on the hour, from 00:00 to 23:00, in the string format the use case
        // returns.
        assertEquals((0..23).map { "$day %02d:00".format(it) }, heights.map { it.time })
        heights.forEach { assertEquals(heightAt(it.time), it.height!!, 0.001) }
        val extremes = fetched.extremePoints!!.filter { it.time.startsWith(day) }
        // Three or four extremes per day, strictly alternating between high and low.
        assertTrue(extremes.size in 3..4 && extremes.zipWithNext().all { (a, b) -> a.type != b.type })
        extremes.forEach { assertEquals(heightAt(it.time), it.height!!, 0.005) }
        // Each HIGH lies above the day's mean hourly height, and each LOW lies below it.
        assertTrue(extremes.all { e -> (e.type == ExtremeType.HIGH) == (e.height!! > heights.map { it.height!! }.average()) })
        // day 45 lies in chunk 7 of 0..8 (30 days back, 10 days a chunk)
        assertEquals(fetched.predictionPoints, useCase.fetchChunk(station, 7).predictionPoints)
    }

    @Test
    fun longRangeAstronomyGivesEachDayFromThirtyBackToSixtyAhead() = runBlocking {
        val days = koin.get<GetStationUseCase>().fetchLongRangeAstronomyData(station).first().astronomyPoints!!
        // 91 days, from 30 back to 60 ahead inclusive, compared by the first ten characters of
        // time.
        assertEquals((-30L..60L).map { LocalDate.now().plusDays(it).toString() }, days.map { it.time.take(10) })
        days.forEach {
            assertEquals(it.time.take(10), it.sunrise.take(10))
            // on the equator daylight lasts about 12 h 7 min all year round
            assertEquals(727.0, Duration.between(OffsetDateTime.parse(it.sunrise), OffsetDateTime.parse(it.sunset)).toMinutes().toDouble(), 5.0)
            assertTrue(it.moonFraction.value!! in 0f..1f)
        }
        // three months hold every phase, the first quarter too
        assertEquals(MoonPhaseType.entries.toSet(), days.mapNotNull { it.moonFraction.phase }.toSet())
    }

    @Test
    fun weatherRunsFromAWeekBeforeToTwoWeeksAfterTheAskedDay() = runBlocking {
        // The asked day is an ISO local date-time string. The result starts 7 days before it and
        // ends 13 days after it, 21 days in all.
        val days = koin.get<GetWeatherUseCase>()(s.latitude, s.longitude, "2025-06-15T00:00:00").first()
        assertEquals((-7L..13L).map { "${LocalDate.parse("2025-06-15").plusDays(it)}T00:00:00Z" }, days.map { it.forecastStart })
        // The first day's maximum is the highest of the 24 hourly air temperatures counted from
        // its forecastStart.
        val hottest = (0..23).maxOf { Forecast.at(s.latitude, s.longitude, Instant.parse(days[0].forecastStart).plusSeconds(3600L * it)).airTemperature }
        assertEquals(hottest, days[0].temperatureMax.toDouble(), 0.05)
        assertTrue(days.all { it.daytimeForecast.humidity in 0.3f..1f && it.overnightForecast.humidity in 0.3f..1f })
    }

    @Test
    fun wavesAndOverviewAreHourlyForTheAskedDays() = runBlocking {
        val waves = koin.get<GetWaveUseCase>()(s.latitude, s.longitude, "2025-06-15", "2025-06-16").first()
        val overview = koin.get<GetOverviewUseCase>()(s.latitude, s.longitude, "2025-06-15", "2025-06-15").first()
        // Two asked days give 48 hourly wave points, while the one-day overview gives 24 hours.
        assertEquals(48, waves.size)
        assertEquals(24, overview.hours.size)
        waves.forEachIndexed { i, w ->
            val hour = Forecast.at(s.latitude, s.longitude, Instant.parse("2025-06-15T00:00:00Z").plusSeconds(3600L * i))
            // Index i maps to hour i % 24 of day i / 24; for example, i = 30 is 06:00 on
            // 2025-06-16.
            assertEquals(listOf(i % 24, LocalDate.parse("2025-06-15").plusDays(i / 24L).toString()), listOf(w.hourOfDay, w.localDate))
            assertEquals(hour.waveHeight, w.waveHeightMeters, 0.005)
            // getOrNull skips indexes past the overview's 24 hours, so only the first day's
            // temperatures are compared.
            overview.hours.getOrNull(i)?.let { assertEquals(hour.airTemperature, it.airTemperature!!, 0.05) }
        }
    }
}
