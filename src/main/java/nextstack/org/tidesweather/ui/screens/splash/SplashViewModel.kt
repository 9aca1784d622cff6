/*
 * On the first Start event, this view model applies regional defaults, checks for an app update
 * and picks where to go. Onboarding comes first when it is not completed, then a deep-linked
 * station, then the first recent station, otherwise Explore. It then waits until at least two
 * seconds have passed since the work began and emits exactly one effect. A forced update drops the
 * destination, a soft update carries it, and no update navigates straight there.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.splash.states.SplashDestination
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEffect
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEvent
import nextstack.org.tidesweather.ui.screens.splash.states.SplashState
import nextstack.org.tidesweather.ui.utils.region.RegionalDefaultsApplier
import nextstack.org.tidesweather.ui.utils.update.AppUpdateManager
import nextstack.org.tidesweather.ui.utils.update.AppUpdateStatus

class SplashViewModel(
    private val regionalDefaultsApplier: RegionalDefaultsApplier,
    private val getRecentStationsUseCase: GetRecentStationsUseCase,
    private val appUpdateManager: AppUpdateManager,
) : BaseViewModel<SplashState, SplashEffect, SplashEvent>(SplashState.initial) {

    /**
     * Set once and never reset, so only the first Start event launches the startup work; later
     * Start events are ignored whatever their arguments.
     */
    private var started = false

    override fun sendEvent(event: SplashEvent) {
        when (event) {
            is SplashEvent.Start -> startIfNeeded(
                event.isOnboardingCompleted,
                event.deepLinkStationId,
                event.deepLinkSelectedTab
            )
        }
    }

    private fun startIfNeeded(
        isOnboardingCompleted: Boolean,
        deepLinkStationId: String?,
        deepLinkSelectedTab: String?
    ) {
        if (started) return
        started = true

        viewModelScope.launch {
            val startTime = System.currentTimeMillis()

            // Apply regional defaults if needed
            regionalDefaultsApplier.applyIfNeeded()

            // Check for an app update before choosing where to go
            val updateStatus = appUpdateManager.checkForUpdate()

            // Determine destination
            val destination = if (!isOnboardingCompleted) {
                SplashDestination.Onboarding
            } else if (!deepLinkStationId.isNullOrBlank()) {
                // A non-blank deep-link station wins over recent stations, and its selected tab is
                // passed through even when null.
                SplashDestination.Detail(deepLinkStationId, deepLinkSelectedTab)
            } else {
                // Only the first emission of the flow is read; an empty list or a blank first id
                // falls through to Explore.
                val recentStations = getRecentStationsUseCase().first()
                val lastStationId = recentStations.firstOrNull()?.id
                if (!lastStationId.isNullOrBlank()) {
                    SplashDestination.Detail(lastStationId)
                } else {
                    SplashDestination.Explore
                }
            }

            // Ensure minimum splash display duration
            val elapsed = System.currentTimeMillis() - startTime
            // For example, if the work took 700 ms, 1300 ms remain and are waited out; if it took
            // 2500 ms, remaining is negative and no delay happens.
            val remaining = SPLASH_DELAY_MS - elapsed
            if (remaining > 0) delay(remaining)

            // Send appropriate effect
            val effect = when (updateStatus) {
                is AppUpdateStatus.ForceUpdate -> SplashEffect.ShowForceUpdate(updateStatus.info)
                is AppUpdateStatus.SoftUpdate -> SplashEffect.ShowSoftUpdate(updateStatus.info, destination)
                // A force update discards the destination, while a soft update keeps it so
                // navigation can still follow.
                AppUpdateStatus.NoUpdate -> destination.toNavigationEffect()
            }
            sendEffect(effect)
        }
    }

    /**
     * Maps each destination one-to-one onto its navigation effect, copying the station id and tab
     * for Detail.
     */
    private fun SplashDestination.toNavigationEffect(): SplashEffect = when (this) {
        SplashDestination.Onboarding -> SplashEffect.NavigateToOnboarding
        is SplashDestination.Detail -> SplashEffect.NavigateToDetail(stationId, selectedTab)
        SplashDestination.Explore -> SplashEffect.NavigateToExplore
    }

    companion object {
        private const val SPLASH_DELAY_MS = 2_000L
    }
}
