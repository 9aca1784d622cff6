/*
 * Shows a station's detail screen in Compose inside a fragment, and turns the view model's
 * one-time effects into navigation, snackbars, a loading indicator, in-app review requests and a
 * settings sheet. The view model is built from the navigation arguments. Effects are collected
 * through FlowObserver, tied to the view lifecycle. A fragment result with the update key sends a
 * subscription-update event. Initial loading fetches settings and selects the requested tab,
 * unless that tab is the chart.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.base.OnSettingsUpdateListener
import nextstack.org.tidesweather.ui.model.ResultTypes
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.settings.SettingsBottomSheetFragment
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class DetailFragment : BaseFragment(), MainDestination, OnSettingsUpdateListener {
    /**
     * This lambda runs only when the view model is first created, so it can read args even though
     * args is declared below. Station id and region are passed in this order.
     */
    private val viewModel: DetailViewModel by viewModel {
        parametersOf(
            args.stationId,
            args.stationRegion,
        )
    }
    private val args: DetailFragmentArgs by navArgs()
    private val eventManager: EventManager by inject()
    /**
     * One sheet instance is kept for the life of the fragment, so the isAdded check below can tell
     * whether it is already showing.
     */
    private val settingsDialog: SettingsBottomSheetFragment = SettingsBottomSheetFragment()

    /**
     * Each call builds a new ComposeView from the fragment's context, and the whole screen is
     * drawn by DetailScreen with the shared view model.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            DetailScreen(viewModel)
        }
    }

    override fun collectEffects() {
        val stateEffect: Flow<DetailEffect> = viewModel.stateEffect
        // Effects are only observed while the fragment has a view attached
        if (view != null && isAdded) {
            val effectFlow = stateEffect.onEach { effect ->
                when (effect) {
                    DetailEffect.NavigateBack -> navigateUp()
                    DetailEffect.NavigateToExplore -> {
                        val action = NavGraphDirections.actionToExploreFragment()
                        navigateTo(action)
                    }

                    DetailEffect.NavigateToMore -> {
                        val action = NavGraphDirections.actionToMoreFragment()
                        navigateTo(action)
                    }

                    DetailEffect.NavigateToSearch -> {
                        val action = NavGraphDirections.actionToSearchFragment()
                        navigateTo(action)
                    }

                    is DetailEffect.Error -> snackbar(effect.errorStates.message)
                    is DetailEffect.Loading -> loadingVisibility(effect.loadingState.isVisible)
                    is DetailEffect.ShowSuccess -> snackbar(
                        effect.title,
                        false,
                        R.drawable.ic_success_24
                    )

                    is DetailEffect.NavigateToStationDetail -> {
                        // Opens the detail destination again for the station id carried by the
                        // effect, with the effect's tab set on the action.
                        val action = NavGraphDirections.actionToDetailFragment(effect.stationId)
                            .setSelectedTab(effect.selectedTab)
                        navigateTo(action)
                    }

                    is DetailEffect.NavigateToStationLocation -> {
                        val action = NavGraphDirections.actionToMapBottomSheetFragment(effect.station)
                        navigateTo(action)
                    }

                    is DetailEffect.NavigateToPremium -> {
                        // The paywall analytics event, with its entry point, is sent before
                        // navigating, so it is recorded even if navigation does not complete.
                        eventManager.sendEvent(AnalyticsEvent.Detail.PaywallShown(effect.entryPoint))
                        val action = NavGraphDirections.actionToPremiumFragment()
                        navigateTo(action)
                    }

                    DetailEffect.NavigateToLogin -> {
                        val action = NavGraphDirections.actionToLoginFragment()
                        navigateTo(action)
                    }

                    // All three review effects share one handler. The activity is read once, so
                    // the null check covers the value that the coroutine uses. The coroutine runs
                    // in the fragment's lifecycle scope, not the view's.
                    DetailEffect.RequestInAppReviewForFavorites,
                    DetailEffect.RequestInAppReviewForUnlimitedStationAccess,
                    DetailEffect.RequestInAppReviewForOfflineDownload -> {
                        val currentActivity = activity
                        if (currentActivity != null) {
                            lifecycleScope.launch {
                                viewModel.requestReviewIfEligible(currentActivity)
                            }
                        }
                    }

                    DetailEffect.NavigateToSettingBottomSheet -> {
                        // If this effect arrives while the sheet is already added, showing it
                        // again would add the same fragment twice, so the repeat is ignored.
                        if (!settingsDialog.isAdded) {
                            settingsDialog.show(
                                childFragmentManager,
                                "SettingsBottomSheetFragment"
                            )
                        }
                    }
                }
            }
            FlowObserver(viewLifecycleOwner, effectFlow)
        }

        // This is registered outside the view check, so it runs on every call. Only a result equal
        // to UPDATE sends the subscription event.
        getResult<ResultTypes>(ResultTypes.UPDATE.key) {
            if (it == ResultTypes.UPDATE) {
                viewModel.sendEvent(DetailEvent.OnUpdateSubscription)
            }
        }
    }

    override fun onSettingsUpdated() {
        // When the listener reports changed settings, only the settings are refreshed through the
        // view model.
        viewModel.refreshSettingsOnly()
    }

    override fun getInitialData() {
        viewModel.getSettings()
        // For example, if the arguments resolve to CHART, no event is sent. If they resolve to any
        // other tab, that tab is sent as OnTabSelected after the settings request.
        val selectedTab = DetailTabs.from(args.selectedTab)
        if (selectedTab != DetailTabs.CHART) {
            viewModel.sendEvent(DetailEvent.OnTabSelected(selectedTab))
        }
    }
}
