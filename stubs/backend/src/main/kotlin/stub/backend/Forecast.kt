// Part of the stand-in for the app's backend: a small deterministic weather and sea model, the same
// answer for the same place and hour. Climate from latitude and season, a daily cycle, and passing
// weather systems as slow waves whose phases come from the place.
package stub.backend

import java.time.Instant
import java.time.ZoneOffset
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class Hour(
    val airTemperature: Double, // °C
    val waterTemperature: Double, // °C
    val windSpeed: Double, // m/s
    val gust: Double, // m/s
    val windDirection: Double, // degrees, where the wind comes from
    val pressure: Double, // hPa
    val humidity: Double, // %
    val cloud: Double, // 0..1
    val precipitation: Double, // mm/h
    val visibility: Double, // km
    val uvIndex: Int,
    val waveHeight: Double, // m
    val wavePeriod: Double, // s
    val waveDirection: Double,
    val swellHeight: Double,
    val swellPeriod: Double,
    val swellDirection: Double,
    val windWaveHeight: Double,
    val windWavePeriod: Double,
)

object Forecast {
    /** A phase in [0, 2π) that depends only on the place and k. */
    private fun phase(lat: Double, lng: Double, k: Int): Double {
        val x = sin(lat * 12.9898 + lng * 78.233 + k * 37.719) * 43758.5453
        return (x - Math.floor(x)) * 2 * PI
    }

    fun at(lat: Double, lng: Double, t: Instant): Hour {
        val hours = t.epochSecond / 3600.0
        fun wave(periodDays: Double, k: Int) = sin(2 * PI * hours / (24 * periodDays) + phase(lat, lng, k))
        val day = t.atOffset(ZoneOffset.UTC).dayOfYear
        // +1 in the northern summer, -1 in its winter; the other way round south of the equator.
        val season = cos(2 * PI * (day - 200) / 365.25) * (if (lat >= 0) 1 else -1)
        val solarHour = (hours + lng / 15) % 24
        val mean = 29 - 0.42 * abs(lat) + 0.25 * abs(lat) * season
        val weather = 0.65 * wave(5.3, 1) + 0.35 * wave(2.7, 2) // -1 fair .. +1 stormy
        val cloud = (0.5 + 0.6 * weather).coerceIn(0.0, 1.0)
        val air = mean + 4 * cos(2 * PI * (solarHour - 15) / 24) * (1 - 0.5 * cloud)
        val wind = max(0.5, 5 + 4 * weather + 1.5 * wave(0.9, 3))
        val rain = if (cloud > 0.8) (cloud - 0.8) * 15 * (0.6 + 0.4 * wave(0.3, 4)) else 0.0
        val sun = Sky.sunAltitude(t, lat, lng)
        val windWave = min(0.025 * wind * wind, 4.0)
        val swell = 0.5 + 0.02 * abs(lat) + 0.4 * wave(6.1, 5)
        val swellDir = (270 + 50 * wave(8.0, 6) + 360) % 360
        val windDir = (240 + 80 * wave(4.1, 7) + 360) % 360
        return Hour(
            airTemperature = air,
            waterTemperature = mean * 0.8 + 3,
            windSpeed = wind,
            gust = wind * (1.3 + 0.2 * cloud),
            windDirection = windDir,
            pressure = 1013 - 14 * weather,
            humidity = (55 + 40 * cloud).coerceAtMost(100.0),
            cloud = cloud,
            precipitation = rain,
            visibility = max(1.0, 30 - 25 * cloud - 3 * rain),
            uvIndex = if (sun <= 0) 0 else (12 * sin(Math.toRadians(sun)) * (1 - 0.7 * cloud) * (0.6 + 0.4 * abs(season))).toInt(),
            waveHeight = sqrt(windWave * windWave + swell * swell),
            wavePeriod = 3 + 2.5 * sqrt(windWave * windWave + swell * swell),
            waveDirection = if (windWave > swell) windDir else swellDir,
            swellHeight = swell,
            swellPeriod = 10 + 3 * wave(7.3, 8),
            swellDirection = swellDir,
            windWaveHeight = windWave,
            windWavePeriod = 2 + 0.6 * wind,
        )
    }

    /** Condition code for an average cloud cover and rain. */
    fun condition(cloud: Double, rain: Double) = when {
        rain > 1.0 -> "Rain"
        rain > 0.0 -> "Drizzle"
        cloud < 0.2 -> "Clear"
        cloud < 0.4 -> "MostlyClear"
        cloud < 0.6 -> "PartlyCloudy"
        cloud < 0.8 -> "MostlyCloudy"
        else -> "Cloudy"
    }
}
