/*
 * Counts distinct station IDs added as favorites and reports review eligibility once two distinct
 * additions have been seen. Each call first runs a one-time reset of the stored state, then
 * returns early on a stored eligible flag, so eligibility is sticky. All state lives in the
 * injected preferences.
 */
package nextstack.org.domain.review

/**
 * お気に入り追加により審査トリガーの条件達成判定を行う。
 * - 新規お気に入り追加（既存駅ID以外）発生時のみカウントする。
 * - お気に入り数が一定値以上になったら審査トリガー条件達成と判定する。
 */
class FavoritesReviewTriggerManager(
    private val reviewPreferences: FavoritesReviewPreferences
) {
    /**
     * 新規お気に入り追加を記録し、審査トリガー条件達成可否を返す。
     * 既存お気に入りの再追加はカウントしない。
     */
    fun onFavoriteAddedAndCheckEligibility(stationId: String): Boolean {
        initializeTriggerIfNeeded()

        // This check runs before the duplicate test, so once eligible, even a re-added station
        // returns true.
        if (reviewPreferences.isFavoritesReviewTriggerEligible) {
            return true
        }

        val favoritedStationIds = reviewPreferences.favoritedStationIdsForReview
        if (favoritedStationIds.contains(stationId)) {
            return false
        }

        reviewPreferences.favoritedStationIdsForReview = favoritedStationIds + stationId
        val updatedCount = reviewPreferences.favoritesAddedCountForReview + 1
        // Example: the first new ID gives count 1 and false; the second gives 2, which meets the
        // threshold of 2.
        val isEligible = updatedCount >= FAVORITES_TRIGGER_THRESHOLD

        reviewPreferences.favoritesAddedCountForReview = updatedCount
        reviewPreferences.isFavoritesReviewTriggerEligible = isEligible

        return isEligible
    }

    private fun initializeTriggerIfNeeded() {
        if (reviewPreferences.isFavoritesTriggerInitialized) return

        reviewPreferences.isFavoritesTriggerInitialized = true
        reviewPreferences.favoritesAddedCountForReview = 0
        reviewPreferences.favoritedStationIdsForReview = emptySet()
        reviewPreferences.isFavoritesReviewTriggerEligible = false
    }

    companion object {
        private const val FAVORITES_TRIGGER_THRESHOLD = 2
    }
}
