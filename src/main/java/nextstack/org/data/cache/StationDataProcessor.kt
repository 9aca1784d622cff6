/*
 * Builds the query windows for the offline download and measures distances between coordinates.
 * computeDateRange turns a Date into the device-zone calendar day and shifts that day by a fixed
 * count per kind of data. Tide, extreme and wave bounds are formatted by
 * ApiDateTimeParser.formatQueryDate, while weather bounds become UTC-midnight timestamps.
 * calculateDistance is a standalone haversine computation that takes degrees and returns
 * kilometres.
 */
package nextstack.org.data.cache

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import nextstack.org.common.utils.ApiDateTimeParser

/**
 * Date ranges for the offline download and distances between places.
 */
class StationDataProcessor(private val apiDateTimeParser: ApiDateTimeParser) {

    /**
     * Tide and astronomy data span the detail window (30 days back, 60 ahead), weather the week
     * back and two weeks ahead the detail screen asks for, waves the overview's 30 back, 9 ahead.
     */
    fun computeDateRange(date: Date): DateRange {
        // The system default zone decides the day, so the same instant can give a different day,
        // and so different bounds, on devices set to different zones near midnight.
        val day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        // These two strings fill both the tide pair and the extremes pair, so those two windows
        // always match.
        val start = apiDateTimeParser.formatQueryDate(day.minusDays(TIDE_DAYS_BACK))
        val end = apiDateTimeParser.formatQueryDate(day.plusDays(TIDE_DAYS_AHEAD))
        return DateRange(
            startDate = start,
            endDate = end,
            startDateExtremes = start,
            endDateExtremes = end,
            startDateWeather = weatherTimestamp(day.minusDays(WEATHER_DAYS_BACK)),
            endDateWeather = weatherTimestamp(day.plusDays(WEATHER_DAYS_AHEAD)),
            startDateWave = apiDateTimeParser.formatQueryDate(day.minusDays(WAVE_DAYS_BACK)),
            endDateWave = apiDateTimeParser.formatQueryDate(day.plusDays(WAVE_DAYS_AHEAD)),
        )
    }

    /**
     * Great-circle distance in kilometres.
     */
    fun calculateDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // Inputs are in degrees and are turned into radians before the trigonometry.
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        // a is sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlng/2). For two points one degree of
        // latitude apart on a meridian, a ≈ 7.6e-5 and the result is about 111.2 km. Identical
        // points give 0.
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        // The central angle in radians times the radius in km gives the distance in km.
        return EARTH_RADIUS_KM * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /**
     * Midnight of the given day in UTC, whatever the device zone, printed with a trailing Z.
     */
    private fun weatherTimestamp(day: LocalDate): String =
        day.atStartOfDay().atOffset(ZoneOffset.UTC).format(WEATHER_FORMAT)

    /**
     * Every bound is already a formatted string, ready to go into a query.
     */
    data class DateRange(
        val startDate: String,
        val endDate: String,
        val startDateExtremes: String,
        val endDateExtremes: String,
        val startDateWeather: String,
        val endDateWeather: String,
        val startDateWave: String,
        val endDateWave: String,
    )

    /**
     * The day counts are offsets from the calendar day computed in computeDateRange. Changing one
     * changes how much data the download fetches.
     */
    private companion object {
        const val TIDE_DAYS_BACK = 30L
        const val TIDE_DAYS_AHEAD = 60L
        const val WEATHER_DAYS_BACK = 7L
        const val WEATHER_DAYS_AHEAD = 14L
        const val WAVE_DAYS_BACK = 30L
        const val WAVE_DAYS_AHEAD = 9L
        const val EARTH_RADIUS_KM = 6371.0
        // The Z is quoted literal text, so the pattern prints no real offset. It is correct only
        // because weatherTimestamp always formats values at UTC.
        val WEATHER_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }
}
