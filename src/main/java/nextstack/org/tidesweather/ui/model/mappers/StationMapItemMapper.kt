/*
 * Converts a Station into the StationMapItem shown on the map, copying its fields and filling in
 * missing coordinates and title.
 */
package nextstack.org.tidesweather.ui.model.mappers

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.model.StationMapItem

class StationMapItemMapper: Function1<Station, StationMapItem> {
    override fun invoke(station: Station): StationMapItem {
        return StationMapItem(
            code = station.code,
            latitude = station.latitude ?: 0.0,
            longitude = station.longitude ?: 0.0,
            distance = station.distance,
            id = station.id,
            titleName = station.title ?: "",
            isFavorite = station.isFavorite
        )
    }
}
