/*
 * Routes each one-time MapEffects value from the map view model to an action on the owning
 * MapFragment: snackbars, loading visibility, camera moves, the station detail view, map style and
 * tiles, and navigation. Every branch calls straight into the fragment, its binding or its view
 * model, so those must be ready when onEffect runs. The two review effects hand off to a suspend
 * helper inside a coroutine.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.NavGraphDirections
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.map.states.MapEffects
import nextstack.org.tidesweather.ui.utils.analytics.model.AnalyticsEvent

class MapFragmentCollectOneTimeEffectsOnEach(private val fragment: MapFragment) {
    fun onEffect(effect: MapEffects) {
        when (effect) {
            is MapEffects.Error -> fragment.snackbar(
                effect.state.message
            )

            is MapEffects.Loading -> fragment.loadingVisibility(effect.state.isVisible)
            is MapEffects.NavigateToStation -> {
                fragment.moveCameraToPosition(effect.stationMapItem.position, true, 18f)
            }

            is MapEffects.NavigateToNearestStations -> fragment.moveCameraToNearestStations(
                effect.stations
            )

            is MapEffects.ShowStation -> fragment.showDetailView(
                effect.stationMapItem,
                fragment.viewModel.settings
            )

            is MapEffects.UpdateMapStyle -> fragment.updateMapStyle(effect.mapStyle)
            MapEffects.NavigateBack -> fragment.navigateUp()
            // Reads the UI state's current value at the moment the effect arrives, so the Pro
            // label is visible only while isUserPremium is false.
            MapEffects.OnSubscriptionChange -> fragment.binding.tvPro.isVisible =
                !fragment.viewModel.stateUi.value.isUserPremium

            is MapEffects.ShowSuccess -> fragment.snackbar(
                effect.title,
                false,
                R.drawable.ic_success_24
            )

            // A changed search query hides both the layers card and the station detail view.
            MapEffects.SearchQueryChanged -> {
                fragment.binding.cvLayers.visibility = View.GONE
                fragment.hideDetailView()
            }

            MapEffects.NavigateToAddStation -> fragment.navigateTo(
                MapFragmentDirections.actionToSuggestFragment()
            )
            MapEffects.NavigateToLogin -> fragment.navigateTo(NavGraphDirections.actionToLoginFragment())
            MapEffects.NavigateToSearch -> fragment.navigateTo(
                MapFragmentDirections.actionToSearchFragment()
            )

            is MapEffects.NavigateToDetail -> fragment.navigateToDetail(effect.stationMapItem)
            is MapEffects.NavigateToFilter -> fragment.navigateTo(MapFragmentDirections.actionToMapFilterFragment())
            MapEffects.RequestInAppReviewForFavorites -> {
                // The review request runs only while the fragment has an activity; with none, the
                // effect is dropped. The coroutine lives in the fragment's lifecycleScope, so it
                // is cancelled if that lifecycle is destroyed before the review call finishes.
                fragment.activity?.let {
                    fragment.lifecycleScope.launch {
                        MapFragmentCollectOneTimeEffectsReview(fragment, it).requestReview()
                    }
                }
            }

            is MapEffects.UpdateMapTile -> fragment.updateMapTile(effect)
            // Same path as the favorites review: no activity means no request.
            MapEffects.RequestInAppReviewForOfflineDownload -> {
                fragment.activity?.let { activity ->
                    fragment.lifecycleScope.launch {
                        MapFragmentCollectOneTimeEffectsReview(fragment, activity).requestReview()
                    }
                }
            }

            is MapEffects.NavigateToPaywall -> {
                // The paywall analytics event, carrying its entry point, is sent before the
                // navigation call.
                fragment.eventManager.sendEvent(
                    AnalyticsEvent.MapScreen.PaywallShown(
                        entryPoint = effect.entryPoint
                    )
                )
                fragment.navigateTo(MapFragmentDirections.actionToPremiumFragment())
            }
        }
    }
}
