/*
 * Marks one station's download as LOADING in map state and leaves the outdated stations untouched.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.data.cache.DownloadStatus

class DownloadLoadingStateUpdate(
    private val model: MapViewModel,
    private val stationId: String
) {
    operator fun invoke() {
        model.obtainState { current ->
            current.copy(
                downloadStatuses = current.downloadStatuses + (stationId to DownloadStatus.LOADING),
            )
        }
    }
}
