package nextstack.org.domain.review

/**
 * お気に入り追加による審査トリガー設定の定義。
 */
interface FavoritesReviewPreferences {
    /** 審査トリガーの初期化状態 */
    var isFavoritesTriggerInitialized: Boolean

    /** レビュー対象期間中にお気に入りした駅ID集合 */
    var favoritedStationIdsForReview: Set<String>

    /** レビュー対象期間中のお気に入り追加回数 */
    var favoritesAddedCountForReview: Int

    /** お気に入り数トリガー条件達成済みフラグ */
    var isFavoritesReviewTriggerEligible: Boolean
}
