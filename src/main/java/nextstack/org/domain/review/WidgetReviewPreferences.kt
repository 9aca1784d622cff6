/*
 * Pending flag and last configure time for the widget review trigger.
 */
package nextstack.org.domain.review

interface WidgetReviewPreferences {
    var isWidgetReviewTriggerPending: Boolean
    var lastWidgetConfiguredTime: Long
}
