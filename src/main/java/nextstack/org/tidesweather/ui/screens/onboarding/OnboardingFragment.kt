/*
 * Hosts the Compose onboarding screen inside a fragment and chooses where to go when that screen
 * reports it is finished. On finish, it waits for the first premium status that is emitted.
 * Premium users have onboarding marked complete, the splash listener is notified, and they are
 * sent to explore. Everyone else triggers a paywall analytics event and is sent to the premium
 * screen with an onboarding flag.
 */
package nextstack.org.tidesweather.ui.screens.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.screens.splash.OnSplashScreenFinishedListener
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingFragment : BaseFragment(), MainDestination {

    /**
     * The view model comes from Koin, and the use case and event manager are resolved lazily on
     * first access.
     */
    private val viewModel: OnboardingVM by viewModel()
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase by inject()
    private val eventManager: EventManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // The screen gets handleFinish as a method reference, so it only signals completion while
        // all navigation decisions stay in this fragment.
        return ComposeView(requireContext()).apply {
            setContent {
                OnboardingScreen(
                    viewModel = viewModel,
                    onFinish = ::handleFinish
                )
            }
        }
    }

    /**
     * The cast is a safe call, so the status bar is left unchanged when the host activity is not
     * MainActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.setDefaultStatusBar(R.color.white)
    }

    private fun handleFinish() {
        // Runs in lifecycleScope, so the check is cancelled if the fragment is destroyed before a
        // status arrives. first() suspends until the flow emits once and then stops collecting.
        lifecycleScope.launch {
            val premiumStatus = getPremiumStatusUseCase().first()
            // Premium users skip the paywall and go straight to explore
            if (premiumStatus is PremiumStatus.Premium) {
                (activity as? MainActivity)?.saveOnboardingCompleted(1)
                (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                // The completion flag and the splash callback both run before navigation on this
                // path only. The non-premium branch saves no completion here.
                navigateWithAnimation(NavGraphDirections.actionToExploreFragment(), null, true)
            } else {
                eventManager.sendEvent(AnalyticsEvent.Onboarding.PaywallShown)
                // The premium screen receives isFromOnboarding set to true in this bundle,
                // alongside the navigation direction.
                val bundle = Bundle().apply {
                    putBoolean("isFromOnboarding", true)
                }
                navigateWithAnimation(NavGraphDirections.actionToPremiumFragment(), bundle = bundle)
            }
        }
    }
}
