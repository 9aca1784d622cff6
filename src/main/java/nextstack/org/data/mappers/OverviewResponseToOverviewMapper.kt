/*
 * Converts the overview answer into OverviewData. Each hour's readings go through
 * getPreferredValue, and its epoch millis, hour of day and day key are all derived from the raw
 * time by ApiDateTimeParser. The current reading uses the same conversion as the list, so it is
 * null when absent or when it has no time.
 */
package nextstack.org.data.mappers

import kotlin.math.roundToInt
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.degreesToCompass
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.overview.OverviewHourResponse
import nextstack.org.data.models.response.overview.OverviewResponse

/**
 * Each reading takes the preferred source (noaa, then sg); hours without a time are dropped.
 */
class OverviewResponseToOverviewMapper(
    private val apiDateTimeParser: ApiDateTimeParser
) : BaseMapper<OverviewResponse, OverviewData> {
    /**
     * A null hour list gives an empty list. Dropped hours make the result shorter than the answer,
     * so positions do not line up with it.
     */
    override fun invoke(response: OverviewResponse): OverviewData = OverviewData(
        hours = response.hours.orEmpty().mapNotNull { it.toHour() },
        current = response.current?.toHour()
    )

    /**
     * Returns null without a time, because every derived time field needs it.
     */
    private fun OverviewHourResponse.toHour(): OverviewHour? {
        val raw = time ?: return null
        // Read once so that the degrees and the compass label come from the same value.
        val direction = windDirection?.getPreferredValue()
        // Wind direction is rounded to a whole degree before the compass lookup (247.6 becomes
        // 248). The UV index is also rounded to an Int, while the other readings keep their
        // decimals.
        return OverviewHour(
            time = raw,
            timeMillis = apiDateTimeParser.parseToEpochMillis(raw),
            hourOfDay = apiDateTimeParser.hourOfDayFromApiTime(raw),
            localDate = apiDateTimeParser.apiDateKey(raw),
            windSpeed = windSpeed?.getPreferredValue(),
            gust = gust?.getPreferredValue(),
            airTemperature = airTemperature?.getPreferredValue(),
            waterTemperature = waterTemperature?.getPreferredValue(),
            windDirection = direction,
            windDirectionCompass = direction?.roundToInt()?.degreesToCompass(),
            pressure = pressure?.getPreferredValue(),
            humidity = humidity?.getPreferredValue(),
            precipitation = precipitation?.getPreferredValue(),
            visibility = visibility?.getPreferredValue(),
            uvIndex = uvIndex?.getPreferredValue()?.roundToInt()
        )
    }
}
