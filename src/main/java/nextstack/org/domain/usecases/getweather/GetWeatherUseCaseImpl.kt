/*
 * Builds a weather query window around one reference moment and hands it to the tides repository.
 * The reference is either the given date string reformatted to the full UTC time format, or the
 * start date the formatter returns when no date is passed. Both window edges are then derived from
 * that same value.
 */
package nextstack.org.domain.usecases.getweather

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.DateTimeFormatter.FormatFrom
import nextstack.org.common.utils.DateTimeFormatter.FormatTo
import nextstack.org.common.utils.DateTimeFormatter.getDateWith
import nextstack.org.common.utils.DateTimeFormatter.getStartDate
import nextstack.org.domain.repositories.TidesRepository

internal class GetWeatherUseCaseImpl(private val tidesRepository: TidesRepository) :
    GetWeatherUseCase {

    override suspend fun invoke(
        lat: Double,
        lng: Double,
        currentDate: String?,
    ): Flow<List<WeatherPoint>> {

        // The two offsets are passed to getDateWith around the anchor. For example, -7 and 14 give
        // a span of 21 units: 7 back and 14 forward.
        val minus = -7
        val plus = 14
        val now = if (currentDate != null) {
            val getCurrentDate = DateTimeFormatter.formatStringDate(
                currentDate,
                DateTimeFormatter.DateTimeFormat(from = FormatFrom.DATA, to = FormatTo.FULL_TIME_UTC),
            )
            getCurrentDate
        } else {
            getStartDate(FormatTo.FULL_TIME_UTC)
        }

        // The start takes the negative offset and the end takes the positive one. Swapping them
        // would ask for an end that comes before its start.
        return tidesRepository.getWeatherPoints(
            latitude = lat,
            longitude = lng,
            startTimestamp = getDateWith(minus, FormatTo.FULL_TIME_UTC, now),
            endTimestamp = getDateWith(plus, FormatTo.FULL_TIME_UTC, now),
        )
    }
}
