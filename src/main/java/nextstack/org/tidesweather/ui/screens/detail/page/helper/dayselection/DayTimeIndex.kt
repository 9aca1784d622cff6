package nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality

/**
 * Pure helpers for converting day-time indices into tab-specific indices.
 */

/**
 * Converts an astronomy list index to the equivalent index in availableTimes.
 */
fun convertAstronomyIndexToTimeIndex(
    astronomyIndex: Int,
    availableTimes: List<String>,
    astronomyMonthsData: List<AstronomyPoint>,
): Int {
    // An out-of-range astronomy index and a time with no match both return 0, so callers cannot
    // tell either case from a real first entry.
    val astronomy = astronomyMonthsData.getOrNull(astronomyIndex) ?: return 0
    val timeIndex = availableTimes.indexOfFirst { time ->
        checkTimesEquality(time, astronomy.time)
    }
    return if (timeIndex >= 0) timeIndex else 0
}

/**
 * Converts an availableTimes index to the equivalent index in waveAvailableTimes.
 */
fun convertTimeIndexToWaveIndex(
    globalTimeIndex: Int,
    availableTimes: List<String>,
    waveAvailableTimes: List<String>,
): Int {
    // Like the astronomy conversion, a missing index or unmatched time falls back to 0.
    val selectedTime = availableTimes.getOrNull(globalTimeIndex) ?: return 0
    val waveIndex = waveAvailableTimes.indexOfFirst { time ->
        checkTimesEquality(time, selectedTime)
    }
    return if (waveIndex >= 0) waveIndex else 0
}

/**
 * Finds the index of an [AstronomyPoint] matching the given time string in the astronomy data.
 */
fun findAstronomyIndex(
    selectedTime: String,
    astronomyMonthsData: List<AstronomyPoint>,
): Int {
    // The first match wins when times repeat. Unlike the converters, this returns -1 on no match.
    return astronomyMonthsData.indexOfFirst { time ->
        checkTimesEquality(time.time, selectedTime)
    }
}
