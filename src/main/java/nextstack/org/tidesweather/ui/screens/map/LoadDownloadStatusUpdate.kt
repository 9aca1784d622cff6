/*
 * Writes a loaded download status for one station into map state and syncs its outdated membership
 * with isOutdated. Unlike the completion update, this one can also add a station to
 * outdatedStations.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.data.cache.DownloadStatus

class LoadDownloadStatusUpdate(
    private val model: MapViewModel,
    private val stationId: String,
    private val downloadStatus: DownloadStatus,
    private val isOutdated: Boolean
) {
    operator fun invoke() {
        model.obtainState { current ->
            current.copy(
                downloadStatuses = current.downloadStatuses + (stationId to downloadStatus),
                outdatedStations = if (isOutdated) {
                    current.outdatedStations + stationId
                } else {
                    current.outdatedStations - stationId
                }
            )
        }
    }
}
