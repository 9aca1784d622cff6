/*
 * Drives the splash screen. It reads any widget launch extras from the activity intent, sends them
 * to the view model as a start event, and turns the view model's effects into update dialogs or a
 * navigation that clears the back stack. Intent extras go into SplashEvent.Start, and the
 * resulting effects arrive on stateEffect and are dispatched in collectEffects. Every navigating
 * branch first calls onSplashFinished on the activity if it implements
 * OnSplashScreenFinishedListener. Detail targets fall back to Explore when no network is
 * available.
 */
package nextstack.org.tidesweather.ui.screens.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.onEach
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.screens.splash.states.SplashDestination
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEffect
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEvent
import nextstack.org.tidesweather.ui.utils.WindowInsetsUtils
import nextstack.org.tidesweather.ui.utils.network.NetworkUtils
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import nextstack.org.tidesweather.ui.widgets.callback.WidgetClickActionCallback
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashFragment : BaseFragment(), MainDestination {

    /**
     * Resolved through Koin's viewModel delegate, so the instance lives in the fragment's
     * ViewModelStore and survives configuration changes.
     */
    private val viewModel: SplashViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        // The whole splash UI is Compose content hosted in a plain ComposeView.
        setContent {
            SplashScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.let {

            WindowInsetsUtils.applyTopStatusBarColorOnly(
                view = view,
                window = it,
                colorResId = R.color.light_blue
            )

            // Asks for a fresh insets dispatch so the view receives current insets after the
            // status bar helper has run.
            ViewCompat.requestApplyInsets(view)
        }
    }

    override fun getInitialData() {
        // Onboarding counts as done only when the stored value is exactly 1; any other value, or a
        // host that is not MainActivity, yields false.
        val isOnboardingDone = (activity as? MainActivity)?.getOnboardingCompleted() == 1

        // Read the widget deep link extras before sending the start event
        val deepLinkIntent = activity?.intent?.takeIf {
            // Extras are read only for the STATION_DETAIL action; for any other action both the id
            // and the tab stay null.
            it.action == WidgetClickActionCallback.ActionType.STATION_DETAIL.value
        }
        val widgetStationId = deepLinkIntent?.getStringExtra("stationId")
        val widgetSelectedTab = deepLinkIntent?.getStringExtra("detailTab")

        // Clearing the extras and action means a later read of the same intent fails the action
        // check and yields nulls, so the detail jump is not repeated. A blank id leaves the intent
        // untouched.
        if (widgetStationId.isNullOrBlank().not()) {
            activity?.intent?.removeExtra("stationId")
            activity?.intent?.removeExtra("detailTab")
            activity?.intent?.action = null
        }

        // Trigger splash flow
        viewModel.sendEvent(SplashEvent.Start(isOnboardingDone, widgetStationId, widgetSelectedTab))
    }

    override fun collectEffects() {
        // viewLifecycleOwner throws when there is no view, so collection is skipped before the
        // view exists or after detach.
        if (view == null || isAdded.not()) return

        FlowObserver(viewLifecycleOwner, viewModel.stateEffect.onEach { effect ->
            if (effect == null) return@onEach
            (activity as? MainActivity)?.setDefaultStatusBar(R.color.status_bar_color)
            when (effect) {

                is SplashEffect.ShowForceUpdate -> {
                    (activity as? MainActivity)?.showForceUpdateDialog(effect.info)
                }

                is SplashEffect.ShowSoftUpdate -> {
                    // Navigation happens first. Posting to the decor view defers the dialog to a
                    // later main-thread message, so it shows over the new destination. The
                    // dialog's callback is empty.
                    handleSplashDestination(effect.destination)
                    activity?.window?.decorView?.post {
                        (activity as? MainActivity)?.showSoftUpdateDialog(
                            effect.info
                        ) {}
                    }
                }

                SplashEffect.NavigateToOnboarding -> {
                    (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                    navigateToClear(
                        directions = nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToOnboardingFragment()
                    )
                }

                SplashEffect.NavigateToExplore -> {
                    (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                    navigateToClear(
                        directions = nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToExploreFragment()
                    )
                }

                is SplashEffect.NavigateToDetail -> {
                    (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                    // Offline launches go to Explore instead of detail, and the premium widget
                    // check runs only on the detail path.
                    if (NetworkUtils.isNetworkAvailable(requireContext())) {
                        navigateToClear(detailDirection(effect.stationId, effect.selectedTab))
                        handleWidgetPremiumIfNeeded()
                    } else {
                        navigateToClear(nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToExploreFragment())
                    }
                }
            }
        })
    }

    // --- Helpers --------------------------------------------------------------------

    private fun detailDirection(
        stationId: String,
        selectedTab: String?,
    ) = if (selectedTab.isNullOrBlank()) {
        // A null or blank tab uses the action's default tab argument. For example, ("42", "")
        // builds the plain action for station 42.
        NavGraphDirections.actionToDetailFragment(stationId)
    } else {
        NavGraphDirections.actionToDetailFragment(stationId).setSelectedTab(selectedTab)
    }

    private fun handleWidgetPremiumIfNeeded() {
        val act = activity ?: return
        // Acts only when the intent action equals the PREMIUM widget action. The post runs
        // handleWidgetIntent after the pending navigation.
        if (act.intent?.action == WidgetClickActionCallback.ActionType.PREMIUM.value) {
            act.window?.decorView?.post {
                (act as? MainActivity)?.handleWidgetIntent()
            }
        }
    }

    /**
     * Repeats the navigation branches of collectEffects for the destination carried by a
     * soft-update effect, including the offline fallback from Detail to Explore.
     */
    private fun handleSplashDestination(destination: SplashDestination) {
        when (destination) {
            SplashDestination.Explore -> {
                (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                navigateToClear(
                    directions = nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToExploreFragment()
                )
            }

            SplashDestination.Onboarding -> {
                (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                navigateToClear(
                    directions = nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToOnboardingFragment()
                )
            }

            is SplashDestination.Detail -> {
                (activity as? OnSplashScreenFinishedListener)?.onSplashFinished()
                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                    navigateToClear(detailDirection(destination.stationId, destination.selectedTab))
                    handleWidgetPremiumIfNeeded()
                } else {
                    navigateToClear(nextstack.org.tidesweather.ui.screens.splash.SplashFragmentDirections.actionToExploreFragment())
                }
            }
        }
    }
}
