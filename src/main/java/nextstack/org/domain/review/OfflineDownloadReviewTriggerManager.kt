/*
 * Tracks completed and failed offline downloads in the injected preferences to decide review
 * eligibility. Every public method first runs a one-time reset of the counter, flag and failure
 * time. Completions increment the counter, failures stamp the current time, and reconnection sets
 * that time back to 0. Eligibility is sticky once set.
 */
package nextstack.org.domain.review

/**
 * オフラインダウンロード完了による審査トリガー条件達成可否判定クラス。
 */
class OfflineDownloadReviewTriggerManager(
    private val reviewPreferences: OfflineDownloadReviewPreferences
) {
    /**
     * ダウンロード完了を記録。完了回数が1回以上で審査トリガー条件達成判定。
     */
    fun onDownloadCompletedAndCheckEligibility(): Boolean {
        initializeTriggerIfNeeded()

        // Once eligible, further completions return true without touching the counter.
        if (reviewPreferences.isOfflineDownloadReviewTriggerEligible) {
            return true
        }

        val updatedCount = reviewPreferences.offlineDownloadSuccessCountForReview + 1
        // With a threshold of 1, the first completion after reset (count 0 to 1) is already
        // eligible.
        val isEligible = updatedCount >= OFFLINE_DOWNLOAD_TRIGGER_THRESHOLD

        reviewPreferences.offlineDownloadSuccessCountForReview = updatedCount
        reviewPreferences.isOfflineDownloadReviewTriggerEligible = isEligible

        return isEligible
    }

    /**
     * ダウンロード失敗を記録。システム時刻を最終失敗時刻として保存。
     */
    fun onDownloadFailed() {
        initializeTriggerIfNeeded()
        reviewPreferences.lastOfflineDownloadFailureTime = System.currentTimeMillis()
    }

    /**
     * A failure recorded while offline no longer holds the review back once the connection is back.
     */
    fun onInternetReconnectedAfterOffline() {
        initializeTriggerIfNeeded()
        reviewPreferences.lastOfflineDownloadFailureTime = 0L
    }

    private fun initializeTriggerIfNeeded() {
        if (reviewPreferences.isOfflineDownloadTriggerInitialized) return

        reviewPreferences.isOfflineDownloadTriggerInitialized = true
        reviewPreferences.offlineDownloadSuccessCountForReview = 0
        reviewPreferences.isOfflineDownloadReviewTriggerEligible = false
        reviewPreferences.lastOfflineDownloadFailureTime = 0L
    }

    companion object {
        private const val OFFLINE_DOWNLOAD_TRIGGER_THRESHOLD = 1
    }
}
