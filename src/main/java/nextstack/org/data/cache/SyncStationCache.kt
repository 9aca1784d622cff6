/*
 * Copies a station's favorite flag onto its cached row, with null treated as false; stations that
 * have no id or no cached row are skipped.
 */
package nextstack.org.data.cache

import nextstack.org.common.models.station.Station

suspend fun StationLocalCache.syncCache(station: Station) {
    val stationId = station.id ?: return

    stationDao.getStationById(stationId)?.let { entity ->
        stationDao.updateStation(
            entity.copy(isFavorite = station.isFavorite ?: false)
        )
    }
}
