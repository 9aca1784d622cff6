/*
 * Stored eligibility flag, one-time init flag and the set of distinct viewed station IDs.
 */
package nextstack.org.domain.review

interface UnlimitedStationAccessReviewPreferences {
    var isUnlimitedStationAccessReviewTriggerEligible: Boolean
    var isUnlimitedStationAccessTriggerInitialized: Boolean
    var viewedStationIdsForReview: Set<String>
}
