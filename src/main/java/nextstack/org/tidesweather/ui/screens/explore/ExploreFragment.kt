/*
 * Hosts the Compose explore screen and turns the view model's one-shot effects into navigation,
 * snackbars, loading display, a settings sheet and in-app review requests. On first data it
 * re-checks the subscription status, then either reads the device location or marks location off
 * and asks for coarse location permission. A granted request, or a return from the app's system
 * settings with the permission now held, leads to the same location read. That read writes
 * latitude and longitude into the view model before asking it to refresh recent stations, so the
 * view model holds the coordinates that later refreshes use. Settings changes reach it through
 * onSettingsUpdated, which asks for a station refresh.
 */
package nextstack.org.tidesweather.ui.screens.explore

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.base.OnSettingsUpdateListener
import nextstack.org.tidesweather.ui.model.ResultTypes
import nextstack.org.tidesweather.ui.screens.detail.settings.SettingsBottomSheetFragment
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEffect
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent
import nextstack.org.tidesweather.ui.utils.extension.isPermissionGranted
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The home screen. Without location permission the view model is told location is off, which
 * shows the enable-location prompt when nothing else can be listed.
 */
class ExploreFragment : BaseFragment(), MainDestination, OnSettingsUpdateListener {
    private val viewModel: ExploreViewModel by viewModel()
    private val eventManager: EventManager by inject()
    /**
     * One instance lives as long as the fragment, so the isAdded check below sees the same sheet
     * each time and a repeated effect cannot show it twice.
     */
    private val settingsDialog: SettingsBottomSheetFragment = SettingsBottomSheetFragment()

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. A denial does nothing here, so location stays marked off as
     * getInitialData left it.
     */
    private val requestLocationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) loadUserLocation()
    }

    /**
     * The settings screen's result code is ignored; only whether the permission is held after
     * returning counts.
     */
    private val navigateToSettings = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A null context (fragment detached) compares unequal to true, so nothing is loaded.
        if (context?.isPermissionGranted(ACCESS_COARSE_LOCATION) == true) loadUserLocation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ComposeView(requireContext()).apply {
        setContent {
            TidesWeatherTheme {
                ExploreScreen(viewModel)
            }
        }
    }

    override fun collectEffects() {
        onEach(viewModel.stateEffect) { effect ->
            when (effect) {
                ExploreEffect.NavigateToMore -> navigateTo(ExploreFragmentDirections.actionToMoreFragment())
                ExploreEffect.NavigateToSearch -> navigateTo(ExploreFragmentDirections.actionToSearchFragment())
                ExploreEffect.NavigateToMap -> navigateTo(ExploreFragmentDirections.actionToMapFragment())
                ExploreEffect.NavigateToLogin -> navigateTo(ExploreFragmentDirections.actionToLoginFragment())
                is ExploreEffect.NavigateToPremium -> {
                    eventManager.sendEvent(AnalyticsEvent.Explore.PaywallShown(effect.entryPoint))
                    navigateTo(ExploreFragmentDirections.actionToPremiumFragment())
                }

                is ExploreEffect.NavigateToTideDetail -> effect.station.id?.let { id ->
                    navigateTo(ExploreFragmentDirections.actionToDetailFragment(id).setStationRegion(effect.station.region))
                }

                ExploreEffect.NavigateToSettingBottomSheet -> {
                    if (!settingsDialog.isAdded) {
                        // The tag string names the sheet in the child fragment manager.
                        settingsDialog.show(childFragmentManager, "SettingsBottomSheetFragment")
                    }
                }

                ExploreEffect.EnableLocation -> openAppSettings()
                is ExploreEffect.ShowSuccess -> snackbar(effect.title, false, R.drawable.ic_success_24)
                is ExploreEffect.Error -> snackbar(effect.errorStates.message)
                is ExploreEffect.Loading -> loadingVisibility(effect.loadingState.isVisible)
                ExploreEffect.RequestInAppReviewForFavorites,
                ExploreEffect.RequestInAppReviewForOfflineDownload -> {
                    // Without an attached activity the review effect is dropped; the activity is
                    // captured before launching because the suspend call needs it and
                    // lifecycleScope cancels the coroutine when the fragment's lifecycle ends.
                    val currentActivity = activity ?: return@onEach
                    lifecycleScope.launch { viewModel.requestReviewIfEligible(currentActivity) }
                }
            }
        }
        // Every new list of recent stations is shown again; with none, the nearest stations to the
        // last known location are loaded instead.
        onEach(viewModel.recentStationsState) { viewModel.refreshRecentStations() }

        getResult<ResultTypes>(ResultTypes.UPDATE.key) {
            // Only the UPDATE value re-checks the subscription; any other value under the same key
            // is ignored.
            if (it == ResultTypes.UPDATE) viewModel.checkSubscriptionStatus()
        }
    }

    override fun getInitialData() {
        viewModel.checkSubscriptionStatus()
        // When the permission is already held no prompt is shown.
        if (context?.isPermissionGranted(ACCESS_COARSE_LOCATION) == true) {
            loadUserLocation()
        } else {
            // Location is marked off before the prompt, so a denial needs no further call to keep
            // it off.
            viewModel.onLocationStateChange(false)
            requestLocationPermission.launch(ACCESS_COARSE_LOCATION)
        }
    }

    override fun onSettingsUpdated() {
        viewModel.refreshStationsForSettings()
    }

    /**
     * The newest last known fix of the enabled providers, or else one current fix.
     */
    @SuppressLint("MissingPermission")
    private fun loadUserLocation() {
        // Each caller reaches this only with the permission held: the check in getInitialData, the
        // grant callback and the check after settings. Location is marked on first, so it stays on
        // even when no LocationManager or enabled provider turns up below.
        viewModel.onLocationStateChange(true)
        val locationManager = ContextCompat.getSystemService(requireContext(), LocationManager::class.java) ?: return
        // Only providers that are currently enabled are asked.
        val providers = locationManager.getProviders(true)
        // Providers without a last known location drop out; of the rest the newest wins, e.g. gps
        // at time 1000 and network at 2000 gives the network location.
        val lastKnown = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            onUserLocation(lastKnown)
            return
        }
        // With no enabled provider there is neither a location nor a refresh.
        val provider = providers.firstOrNull() ?: return
        // Only the first enabled provider is asked; a null result is ignored, and the main
        // executor delivers the callback on the main thread, where the view model fields are
        // written.
        LocationManagerCompat.getCurrentLocation(
            locationManager, provider, null as CancellationSignal?, ContextCompat.getMainExecutor(requireContext())
        ) { location -> location?.let { onUserLocation(it) } }
    }

    private fun onUserLocation(location: Location) {
        viewModel.lastKnownLatitude = location.latitude
        viewModel.lastKnownLongitude = location.longitude
        // Both coordinates are set before the refresh so it reads the new pair.
        viewModel.refreshRecentStations()
    }

    private fun openAppSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The "package" URI with this app's package name opens this app's own details page in
            // system settings.
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        navigateToSettings.launch(intent)
    }
}
