// Part of the stand-in for the app's backend: tide heights and high/low extremes computed from a
// station's harmonic constants (stations.json).
package stub.backend

import java.time.Duration
import java.time.Instant
import kotlin.math.cos
import kotlin.math.sin

/** One tidal constituent: amplitude in metres, Greenwich phase lag in degrees. */
class Constituent(val name: String, val amplitude: Double, val phase: Double)

/** A station as stations.json holds it; meanLevel is the mean sea level above each datum, in metres. */
class StationData(
    val id: String,
    val code: String,
    val title: String,
    val region: String,
    val latitude: Double,
    val longitude: Double,
    val timezone: String,
    val meanLevel: Map<String, Double>,
    val constituents: List<Constituent>,
)

object Tides {
    /** Height above the datum whose mean level is [z0], summed over the constituents with nodal corrections. */
    fun height(station: StationData, z0: Double, t: Instant): Double {
        val d = daysSinceJ2000(t)
        val hours = Math.floorMod(t.epochSecond, 86400L) / 3600.0
        val tau = 180.0 + 15.0 * hours // hour angle of the mean sun
        val s = 218.3165 + 13.17639648 * d // mean longitude of the moon
        val h = 280.4661 + 0.98564736 * d // mean longitude of the sun
        val p = 83.3535 + 0.11140353 * d // longitude of the lunar perigee
        val n = Math.toRadians(125.0445 - 0.05295377 * d) // longitude of the lunar node
        val fM2 = 1.0004 - 0.0373 * cos(n) + 0.0002 * cos(2 * n)
        val uM2 = -2.14 * sin(n)
        var sum = z0
        for (c in station.constituents) {
            val (v, f, u) = when (c.name) {
                "M2" -> Triple(2 * tau - 2 * s + 2 * h, fM2, uM2)
                "S2" -> Triple(2 * tau, 1.0, 0.0)
                "N2" -> Triple(2 * tau - 3 * s + 2 * h + p, fM2, uM2)
                "K1" -> Triple(tau + h - 90, 1.006 + 0.115 * cos(n) - 0.009 * cos(2 * n), -8.86 * sin(n) + 0.68 * sin(2 * n))
                "O1" -> Triple(tau - 2 * s + h + 90, 1.0089 + 0.1871 * cos(n) - 0.0147 * cos(2 * n), 10.80 * sin(n) - 1.34 * sin(2 * n))
                else -> error("unknown constituent ${c.name}")
            }
            sum += f * c.amplitude * cos(Math.toRadians(v + u - c.phase))
        }
        return sum
    }

    /** Highs and lows in [from, to): local extrema of 6-minute samples, refined by a parabola through three. */
    fun extremes(station: StationData, z0: Double, from: Instant, to: Instant): List<Triple<Instant, String, Double>> {
        val step = Duration.ofMinutes(6)
        val times = generateSequence(from.minus(step)) { it.plus(step) }.takeWhile { it <= to.plus(step) }.toList()
        val hs = times.map { height(station, z0, it) }
        val out = mutableListOf<Triple<Instant, String, Double>>()
        for (i in 1 until hs.size - 1) {
            val high = hs[i] > hs[i - 1] && hs[i] >= hs[i + 1]
            val low = hs[i] < hs[i - 1] && hs[i] <= hs[i + 1]
            if (!high && !low) continue
            val curve = hs[i - 1] - 2 * hs[i] + hs[i + 1]
            val offset = if (curve == 0.0) 0.0 else 0.5 * (hs[i - 1] - hs[i + 1]) / curve
            val t = times[i].plusSeconds((offset * step.seconds).toLong())
            if (t >= from && t < to) out += Triple(t, if (high) "high" else "low", height(station, z0, t))
        }
        return out
    }

    fun daysSinceJ2000(t: Instant) = (t.epochSecond - 946728000L) / 86400.0
}
