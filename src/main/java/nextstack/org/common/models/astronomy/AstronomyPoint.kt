/*
 * Holds one time point's sun and moon event times, kept as strings, plus its moon fraction.
 */
package nextstack.org.common.models.astronomy

import java.io.Serializable

/**
 * isHistoricalData is the only mutable field and defaults to false, so it can be set after
 * construction.
 */
data class AstronomyPoint(
    val astronomicalDawn: String,
    val astronomicalDusk: String,
    val civilDawn: String,
    val civilDusk: String,
    val moonFraction: MoonFraction,
    val moonrise: String,
    val moonset: String,
    val nauticalDawn: String,
    val nauticalDusk: String,
    val sunrise: String,
    val sunset: String,
    val time: String,
    var isHistoricalData: Boolean = false
): Serializable
