/*
 * Records viewed station IDs as a deduplicated set in the injected preferences and reports
 * eligibility once five distinct stations are present. Blank IDs are rejected before the one-time
 * reset runs, and a stored true flag returns early on later calls.
 */
package nextstack.org.domain.review

/**
 * 駅の表示を条件達成判定として記録する。
 * - 駅の表示回数ではなく、重複排除後の駅ID集合でカウントする。
 * - 一度条件達成した状態は保持する。
 */
class UnlimitedStationAccessReviewTriggerManager(
    private val reviewPreferences: UnlimitedStationAccessReviewPreferences
) {
    /**
     * 駅表示を記録し、条件達成可否を返す。
     */
    fun onStationViewedAndCheckEligibility(stationId: String): Boolean {
        // A blank ID returns false even when already eligible, because the sticky check comes
        // later.
        if (stationId.isBlank()) return false

        initializeTriggerIfNeeded()

        if (reviewPreferences.isUnlimitedStationAccessReviewTriggerEligible) {
            return true
        }

        val viewedStationIds = reviewPreferences.viewedStationIdsForReview.toMutableSet()
        viewedStationIds.add(stationId)

        // Example: viewing A, B, A, C, D, E yields sizes 1, 2, 2, 3, 4, 5, so only the last call
        // returns true.
        val isEligible = viewedStationIds.size >= UNLIMITED_STATION_ACCESS_TRIGGER_THRESHOLD

        reviewPreferences.viewedStationIdsForReview = viewedStationIds
        reviewPreferences.isUnlimitedStationAccessReviewTriggerEligible = isEligible

        return isEligible
    }

    private fun initializeTriggerIfNeeded() {
        if (reviewPreferences.isUnlimitedStationAccessTriggerInitialized) return

        reviewPreferences.isUnlimitedStationAccessTriggerInitialized = true
        reviewPreferences.viewedStationIdsForReview = emptySet()
        reviewPreferences.isUnlimitedStationAccessReviewTriggerEligible = false
    }

    companion object {
        private const val UNLIMITED_STATION_ACCESS_TRIGGER_THRESHOLD = 5
    }
}
