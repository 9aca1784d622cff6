/*
 * A ReviewTrigger driven by widget setup: configuring a widget stamps the time and sets the
 * pending flag, which isEligible reads until markTriggered clears it.
 */
package nextstack.org.domain.review

class WidgetReviewTriggerManager(
    private val reviewPreferences: WidgetReviewPreferences
) : ReviewTrigger {
    fun onWidgetConfigured() {
        reviewPreferences.lastWidgetConfiguredTime = System.currentTimeMillis()
        reviewPreferences.isWidgetReviewTriggerPending = true
    }

    override val isEligible: Boolean
        get() = reviewPreferences.isWidgetReviewTriggerPending

    override fun markTriggered() {
        reviewPreferences.isWidgetReviewTriggerPending = false
    }
}
