/*
 * Sends onboarding analytics through EventManager: the intro start is sent once with its time
 * recorded, each slide view is reported, and finishing reports elapsed whole seconds.
 */
package nextstack.org.tidesweather.ui.screens.onboarding

import androidx.lifecycle.ViewModel

import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent

class OnboardingVM(
    private val eventManager: EventManager,
) : ViewModel() {
    /**
     * Makes later onIntroShown calls send nothing.
     */
    private var initialEventsSent = false
    private var startTimeMs: Long? = null

    fun onIntroShown() {
        if (initialEventsSent) {
            return
        }
        initialEventsSent = true
        startTimeMs = System.currentTimeMillis()
        eventManager.sendEvent(AnalyticsEvent.Onboarding.PageView)
        eventManager.sendEvent(AnalyticsEvent.Onboarding.OnboardingStarted)
    }

    fun onNextSlideShown(slideIndex: Int) {
        eventManager.sendEvent(AnalyticsEvent.Onboarding.OnboardingSlideView(slideIndex))
    }

    fun onIntroFinished() {
        // Without a prior onIntroShown the start is now, so the duration is 0.
        val start = startTimeMs ?: System.currentTimeMillis()
        // Integer division truncates, so 2,999 ms reports 2 seconds.
        val durationSeconds = ((System.currentTimeMillis() - start) / 1_000L).toInt()
        eventManager.sendEvent(AnalyticsEvent.Onboarding.OnboardingFinished(durationSeconds))
    }
}
