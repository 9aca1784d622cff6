/*
 * Applies the result of one station download to map state, then, on success or failure, notifies
 * the review trigger manager and sends UI effects. The state update always runs before any effect
 * is sent.
 */
package nextstack.org.tidesweather.ui.screens.map

import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.screens.map.states.MapEffects

class DownloadCompletedStateUpdate(
    private val model: MapViewModel,
    private val status: DownloadStatus,
    private val station: Station,
    private val stationId: String
) {
    operator fun invoke() {
        model.obtainState { current ->
            current.copy(
                downloadStatuses = current.downloadStatuses + (stationId to status),
                outdatedStations = if (status == DownloadStatus.SUCCESS) {
                    current.outdatedStations - stationId
                } else {
                    current.outdatedStations
                }
            )
        }
        // LOADING or any other status only updates state; no effect is sent and the trigger
        // manager is not called.
        if (status == DownloadStatus.SUCCESS) {
            // Eligibility is checked before the success effect is sent, so any review request goes
            // out after the success message.
            val shouldRequestReview = model.offlineDownloadReviewTriggerManager
                .onDownloadCompletedAndCheckEligibility()
            model.sendEffect(MapEffects.ShowSuccess(station.title ?: ""))
            if (shouldRequestReview) {
                model.sendEffect(MapEffects.RequestInAppReviewForOfflineDownload)
            }
        } else if (status == DownloadStatus.FAILURE) {
            model.offlineDownloadReviewTriggerManager.onDownloadFailed()
        }
    }
}
