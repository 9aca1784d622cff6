package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEffect

/**
 * A SUCCESS status also clears the station's outdated flag. Any other status records the status
 * but leaves the flag as it was.
 */
fun ExploreViewModel.applyDownloadStatus(status: DownloadStatus, stationId: String) {
    obtainState {
        it.copy(
            downloadStatuses = it.downloadStatuses + (stationId to status),
            outdatedStations = if (status == DownloadStatus.SUCCESS) {
                it.outdatedStations - stationId
            } else {
                it.outdatedStations
            }
        )
    }

    // Show a one-time success effect and, if eligible, ask for an in-app review
    if (status == DownloadStatus.SUCCESS) {
        // Eligibility is checked before the success message is sent, so any review request follows
        // that message.
        val shouldRequestReview = offlineDownloadReviewTriggerManager.onDownloadCompletedAndCheckEligibility()
        sendEffect(ExploreEffect.ShowSuccess(context.getString(R.string.download_complete)))
        if (shouldRequestReview) {
            sendEffect(ExploreEffect.RequestInAppReviewForOfflineDownload)
        }
    } else if (status == DownloadStatus.FAILURE) {
        // Only FAILURE reaches the trigger manager here. Other non-success statuses are just
        // stored.
        offlineDownloadReviewTriggerManager.onDownloadFailed()
    }
}
