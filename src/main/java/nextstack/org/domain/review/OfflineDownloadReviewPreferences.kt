/*
 * Persisted counter, failure timestamp and flags that OfflineDownloadReviewTriggerManager reads
 * and writes for its download-based trigger.
 */
package nextstack.org.domain.review

interface OfflineDownloadReviewPreferences {
    /** 期間対象ダウンロード完了回数 */
    var offlineDownloadSuccessCountForReview: Int
    /** 最終ダウンロード失敗時刻 */
    var lastOfflineDownloadFailureTime: Long
    /** ダウンロードトリガーの条件達成済みフラグ */
    var isOfflineDownloadReviewTriggerEligible: Boolean
    /** ダウンロードトリガーの初期化状態 */
    var isOfflineDownloadTriggerInitialized: Boolean
}
