/*
 * Copies a backend station answer field by field into the domain Station, keeping nulls and the
 * search distance.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.station.Station
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.stations.StationResponse

class StationResponseToStationMapper : BaseMapper<StationResponse, Station> {
    /**
     * Extremes and astronomy are not part of this answer, so those Station fields are left to
     * their defaults.
     */
    override fun invoke(response: StationResponse): Station = Station(
        code = response.code,
        latitude = response.latitude,
        longitude = response.longitude,
        distance = response.distance,
        id = response.id,
        title = response.title,
        region = response.region,
        isFavorite = response.isFavorite
    )
}
