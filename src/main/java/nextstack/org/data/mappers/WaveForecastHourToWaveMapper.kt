/*
 * Converts one hourly wave forecast record into a WaveDailyPoint for display. The API time string
 * is parsed three ways by ApiDateTimeParser (epoch millis, hour of day, local date). Missing
 * numeric readings fall back to zero, and periods are rounded to whole seconds. formatHour turns
 * the hour into a 12-hour label.
 */
package nextstack.org.data.mappers

import kotlin.math.max
import kotlin.math.roundToInt
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.EMPTY
import nextstack.org.common.utils.ZERO
import nextstack.org.common.utils.degreesToCompass
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.wave.WaveForecastHour

class WaveForecastHourToWaveMapper(
    private val apiDateTimeParser: ApiDateTimeParser
) : BaseMapper<WaveForecastHour, WaveDailyPoint> {
    override fun invoke(hour: WaveForecastHour): WaveDailyPoint {
        val rawTime = hour.time.orEmpty()
        val timeInMillis = apiDateTimeParser.parseToEpochMillis(rawTime)
        val hourOfDay = apiDateTimeParser.hourOfDayFromApiTime(rawTime)
        val date = apiDateTimeParser.parseToLocalDate(rawTime)?.toString()

        // Missing heights count as 0.0 metres, so they never win the max below but still reach the
        // output as zero.
        val waveHeight = hour.waveHeight?.preferredValue ?: 0.0
        val swellHeight = hour.swellHeight?.preferredValue ?: 0.0
        val swellPeriodSeconds = hour.swellPeriod?.preferredValue?.roundToInt() ?: Int.ZERO
        val wavePeriodSeconds = hour.wavePeriod?.preferredValue?.roundToInt() ?: Int.ZERO
        // Takes the largest of the three heights: wave 1.2, swell 0.8 and wind wave 1.5 give 1.5.
        val swellHeightOfDay = max(waveHeight, max(swellHeight, hour.windWaveHeight?.preferredValue ?: 0.0))
        // Each period is rounded before comparing, so 7.6, 9.4 and 5.0 give max(8, 9, 5) = 9. The
        // result is raised to at least 1 when the point is built.
        val swellPeriodOfDay = max(
            hour.wavePeriod?.preferredValue?.roundToInt() ?: 0,
            max(
                hour.swellPeriod?.preferredValue?.roundToInt() ?: 0,
                hour.windWavePeriod?.preferredValue?.roundToInt() ?: 0
            )
        )
        val windWaveHeightRaw = hour.windWaveHeight?.preferredValue ?: 0.0
        val windWavePeriodRaw = hour.windWavePeriod?.preferredValue?.roundToInt()
        // Takes the first non-null of wave, wind-wave, then swell direction. If all are missing,
        // the compass text is empty and the degrees fall back to 0.
        val swellDirectionDegrees = hour.waveDirection?.preferredValue?.roundToInt()
            ?: hour.windWaveDirection?.preferredValue?.roundToInt()
            ?: hour.swellDirection?.preferredValue?.roundToInt()
        val waveHeightCompass = swellDirectionDegrees?.degreesToCompass() ?: String.EMPTY

        return WaveDailyPoint(
            time = rawTime,
            timeInMillis = timeInMillis,
            timeString = formatHour(hourOfDay),
            hourOfDay = hourOfDay,
            localDate = date,
            waveHeightMeters = waveHeight,
            swellHeightMeters = swellHeight,
            direction = waveHeightCompass,
            directionDegrees = swellDirectionDegrees ?: 0,
            wavePeriodSeconds = wavePeriodSeconds,
            swellHeightOfDay = swellHeightOfDay,
            swellPeriodOfDay = swellPeriodOfDay.coerceAtLeast(1),
            swellPeriodSeconds = swellPeriodSeconds,
            windWaveHeight = windWaveHeightRaw.takeIf { it > 0.0 },
            windWavePeriodSeconds = windWavePeriodRaw,
            windWaveDirection = hour.windWaveDirection?.preferredValue?.roundToInt()?.degreesToCompass()
        )
    }

    /**
     * Converts a 0..23 hour to a 12-hour label: 0 gives "12 AM", 12 gives "12 PM", 15 gives "3
     * PM".
     */
    private fun formatHour(hour: Int): String {
        val displayHour = when {
            hour == 0 -> 12
            hour > 12 -> hour - 12
            else -> hour
        }
        val suffix = if (hour < 12) "AM" else "PM"
        return "$displayHour $suffix"
    }
}
