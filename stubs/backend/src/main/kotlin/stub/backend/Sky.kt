// Part of the stand-in for the app's backend: sun and moon times, twilights and moon phase for a
// place and a day, from the low-precision solar and lunar formulas of the astronomical almanac.
package stub.backend

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

object Sky {
    private fun rad(d: Double) = Math.toRadians(d)
    private fun deg(r: Double) = Math.toDegrees(r)
    private fun sinD(d: Double) = sin(rad(d))
    private fun cosD(d: Double) = cos(rad(d))

    /** Ecliptic longitude of the sun in degrees. */
    private fun sunLongitude(d: Double): Double {
        val g = 357.529 + 0.98560028 * d
        return 280.459 + 0.98564736 * d + 1.915 * sinD(g) + 0.020 * sinD(2 * g)
    }

    /** Ecliptic longitude, latitude and horizontal parallax of the moon in degrees. */
    private fun moon(d: Double): Triple<Double, Double, Double> {
        val t = d / 36525.0
        val lon = 218.32 + 481267.881 * t + 6.29 * sinD(135.0 + 477198.87 * t) - 1.27 * sinD(259.3 - 413335.36 * t) +
            0.66 * sinD(235.7 + 890534.22 * t) + 0.21 * sinD(269.9 + 954397.74 * t) -
            0.19 * sinD(357.5 + 35999.05 * t) - 0.11 * sinD(186.5 + 966404.03 * t)
        val lat = 5.13 * sinD(93.3 + 483202.02 * t) + 0.28 * sinD(228.2 + 960400.89 * t) -
            0.28 * sinD(318.3 + 6003.15 * t) - 0.17 * sinD(217.6 - 407332.21 * t)
        val parallax = 0.9508 + 0.0518 * cosD(135.0 + 477198.87 * t) + 0.0095 * cosD(259.3 - 413335.36 * t) +
            0.0078 * cosD(235.7 + 890534.22 * t) + 0.0028 * cosD(269.9 + 954397.74 * t)
        return Triple(lon, lat, parallax)
    }

    /** Altitude in degrees of a body at ecliptic (lon, lat), seen from (latitude, longitude). */
    private fun altitude(d: Double, lon: Double, lat: Double, latitude: Double, longitude: Double): Double {
        val e = 23.439 - 0.0000004 * d
        val ra = deg(atan2(sinD(lon) * cosD(e) - tan(rad(lat)) * sinD(e), cosD(lon)))
        val dec = deg(asin(sinD(lat) * cosD(e) + cosD(lat) * sinD(e) * sinD(lon)))
        val hourAngle = 280.46061837 + 360.98564736629 * d + longitude - ra
        return deg(asin(sinD(latitude) * sinD(dec) + cosD(latitude) * cosD(dec) * cosD(hourAngle)))
    }

    fun sunAltitude(t: Instant, latitude: Double, longitude: Double): Double {
        val d = Tides.daysSinceJ2000(t)
        return altitude(d, sunLongitude(d), 0.0, latitude, longitude)
    }

    /** Moon altitude less the rise/set altitude (parallax, semidiameter and refraction), so 0 at rise and set. */
    private fun moonAboveHorizon(t: Instant, latitude: Double, longitude: Double): Double {
        val d = Tides.daysSinceJ2000(t)
        val (lon, lat, parallax) = moon(d)
        return altitude(d, lon, lat, latitude, longitude) - (0.7275 * parallax - 0.5667)
    }

    /** First time in [from, to) where f crosses 0 upwards (rising) or downwards, scanned by 10 minutes, then bisected. */
    private fun crossing(from: Instant, to: Instant, rising: Boolean, f: (Instant) -> Double): Instant? {
        var a = from
        var fa = f(a)
        while (a < to) {
            var b = minOf(a.plus(Duration.ofMinutes(10)), to)
            val fb = f(b)
            if (if (rising) fa < 0 && fb >= 0 else fa >= 0 && fb < 0) {
                repeat(20) {
                    val m = a.plusMillis(Duration.between(a, b).toMillis() / 2)
                    if ((f(m) >= 0) == rising) b = m else a = m
                }
                return b
            }
            a = b
            fa = fb
        }
        return null
    }

    class Day(
        val events: Map<String, Instant?>,
        val phase: String,
        val fraction: Double,
        val age: Double,
        val closestPhase: String,
        val closestTime: Instant,
        val closestAge: Double,
    )

    val phaseIds = listOf("new", "waxing crescent", "first quarter", "waxing gibbous", "full", "waning gibbous", "last quarter", "waning crescent")
    val phaseEmoji = listOf("🌑", "🌒", "🌓", "🌔", "🌕", "🌖", "🌗", "🌘")

    fun day(date: LocalDate, zone: ZoneId, latitude: Double, longitude: Double): Day {
        val from = date.atStartOfDay(zone).toInstant()
        val to = date.plusDays(1).atStartOfDay(zone).toInstant()
        fun sun(h0: Double, rising: Boolean) = crossing(from, to, rising) { sunAltitude(it, latitude, longitude) - h0 }
        fun moonEvent(rising: Boolean) = crossing(from, to, rising) { moonAboveHorizon(it, latitude, longitude) }
        val events = linkedMapOf(
            "sunrise" to sun(-0.833, true), "sunset" to sun(-0.833, false),
            "civilDawn" to sun(-6.0, true), "civilDusk" to sun(-6.0, false),
            "nauticalDawn" to sun(-12.0, true), "nauticalDusk" to sun(-12.0, false),
            "astronomicalDawn" to sun(-18.0, true), "astronomicalDusk" to sun(-18.0, false),
            "moonrise" to moonEvent(true), "moonset" to moonEvent(false),
        )
        // Phase at local noon: age is the moon's elongation east of the sun along the ecliptic.
        val noon = date.atTime(12, 0).atZone(zone).toInstant()
        val d = Tides.daysSinceJ2000(noon)
        val (lon, lat) = moon(d)
        val age = ((lon - sunLongitude(d)) % 360 + 360) % 360
        val fraction = (1 - cosD(lat) * cosD(age)) / 2
        val principal = (Math.round(age / 90.0).toInt() % 4) * 90
        val daysToPrincipal = ((principal - age + 540) % 360 - 180) / 12.1907 // mean degrees a day
        return Day(
            events, phaseIds[((age + 22.5) / 45).toInt() % 8], fraction, age / 360,
            phaseIds[principal / 45], noon.plusSeconds((daysToPrincipal * 86400).toLong()), principal / 360.0,
        )
    }
}
