package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect

internal fun DetailViewModel.handleDownloadResult(status: DownloadStatus) {
    val isSuccess = status == DownloadStatus.SUCCESS
    obtainState {
        it.copy(
            downloadStatus = status,
            isOutdated = if (isSuccess) false else it.isOutdated
        )
    }
    if (isSuccess) {
        val shouldTriggerReview =
            offlineDownloadReviewTriggerManager.onDownloadCompletedAndCheckEligibility()
        sendEffect(
            DetailEffect.ShowSuccess(
                context.getString(nextstack.org.tidesweather.R.string.download_complete)
            )
        )
        // The review request follows the success message and only when the manager allowed it.
        if (shouldTriggerReview) {
            sendEffect(DetailEffect.RequestInAppReviewForOfflineDownload)
        }
    } else if (status == DownloadStatus.FAILURE) {
        offlineDownloadReviewTriggerManager.onDownloadFailed()
    }
}
