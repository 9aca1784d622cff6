package nextstack.org.domain.review

/**
 * アプリ内レビュー表示に必要な設定値を定義する。
 */
interface InAppReviewPreferences {
    /** レビューセッション回数 */
    var reviewSessionCount: Int

    /** 最終オフラインダウンロード失敗時刻 */
    val lastOfflineDownloadFailureTime: Long

    /** 最終レビュー要求時刻 */
    var lastReviewRequestTime: Long

    /** 最終クラッシュ発生時刻 */
    var lastReviewCrashTime: Long

    /** 最終エラー発生時刻 */
    var lastReviewErrorTime: Long
}
