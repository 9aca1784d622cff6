/*
 * Gathers the stations cached for each given user id, removes repeated ids and keeps only the
 * stations whose download status is SUCCESS for at least one of those users.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus

suspend fun ExploreViewModel.loadOfflineDownloadedStations(
    cacheUserIds: List<String>,
    userLat: Double?,
    userLng: Double?
): List<Station> {
    if (cacheUserIds.isEmpty()) return emptyList()

    // The first station seen for each id wins
    val entities = cacheUserIds.flatMap { userId ->
        try {
            stationCacheManager.getCachedStationsAsStationModels(
                userId,
                userLat,
                userLng,
                null
            )
        } catch (_: Exception) {
            // When one user id fails, only that user's stations are lost, and the other ids are
            // still read.
            emptyList()
        }
    }.distinctBy { it.id }

    // A station with a null id is dropped.
    return entities.filter { station ->
        cacheUserIds.any { userId ->
            station.id?.let { id ->
                DownloadStatus.load(context, id, userId) == DownloadStatus.SUCCESS
            } ?: false
        }
    }
}
