/*
 * Rebuilds the domain Station from a cached row. Gson parses the stored extremes and astronomy
 * JSON, and each item then passes through the same mappers used for live answers. A null column
 * stays null rather than becoming an empty list.
 */
package nextstack.org.data.mappers

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.database.entity.StationEntity
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.astronomy.AstronomyResponse
import nextstack.org.data.models.response.tide.ExtremeResponse

/**
 * Rebuilds a station from its cached row: extremes and astronomy from the stored API JSON, with
 * times written as ToAstronomyMapper writes them. Distance is not stored, so it comes back null.
 */
class StationEntityToStationMapper(
    private val toAstronomyMapper: ToAstronomyMapper,
    private val apiDateTimeParser: ApiDateTimeParser
) : BaseMapper<StationEntity, Station> {
    /**
     * A single Gson instance serves both columns.
     */
    private val gson = Gson()
    private val toExtremePointMapper = ToExtremePointMapper()
    /**
     * TypeToken keeps the generic element type, so Gson builds ExtremeResponse objects instead of
     * untyped maps.
     */
    private val extremesType = object : TypeToken<List<ExtremeResponse>>() {}.type
    private val astronomyType = object : TypeToken<List<AstronomyResponse>>() {}.type

    /**
     * region is not passed, so Station's default fills it. Malformed JSON in either column makes
     * fromJson throw, and the whole mapping fails.
     */
    override fun invoke(entity: StationEntity): Station = Station(
        code = entity.code,
        latitude = entity.latitude,
        longitude = entity.longitude,
        distance = null,
        id = entity.id,
        title = entity.title,
        isFavorite = entity.isFavorite,
        extremePoints = entity.extremes
            ?.let { gson.fromJson<List<ExtremeResponse>>(it, extremesType) }
            ?.map { it.toExtremePoint() },
        astronomyPoints = entity.astronomy
            ?.let { gson.fromJson<List<AstronomyResponse>>(it, astronomyType) }
            ?.map(toAstronomyMapper)
    )

    /**
     * ToExtremePointMapper copies the time as sent; this copy swaps in the normalized form.
     */
    private fun ExtremeResponse.toExtremePoint(): ExtremePoint =
        toExtremePointMapper(this).copy(time = apiDateTimeParser.normalizeTimeString(time))
}
