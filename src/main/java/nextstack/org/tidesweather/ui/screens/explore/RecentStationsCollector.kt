/*
 * Receives lists of recent stations from a flow and writes them into ExploreViewModel's state.
 * Each emission first stores the full list. When the list is non-empty and the device is online,
 * it takes the first nearestCount stations and sets loading only if nothing is shown yet. It then
 * fetches favorites and the user id, updates the recents state and finally requests extreme points
 * for that batch. When offline, the view model's offline handling runs instead of any fetching.
 */
package nextstack.org.tidesweather.ui.screens.explore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station

class RecentStationsCollector(
    private val viewModel: ExploreViewModel
) : FlowCollector<List<Station>> {

    override suspend fun emit(value: List<Station>) {
        viewModel.recentStationsState.value = value
        if (value.isEmpty()) return

        // If offline, show offline UI and avoid network
        val isNetworkAvailable = viewModel.networkConnectivityManager.isNetworkAvailable()
        if (!isNetworkAvailable) {
            viewModel.handleOfflineState()
            return
        }

        val currentSettings = viewModel.stateUi.value.settings
        val nearestCount = currentSettings.nearestCount
        // For example, nearestCount 5 with 12 recents gives a batch of 5, and a list shorter than
        // nearestCount is taken whole.
        val batch = value.take(nearestCount)

        // With no existing content, show loading while the first batch is fetched.
        val hasExistingContent =
            viewModel.stateUi.value.data.isNotEmpty() ||
                viewModel.stateUi.value.favoriteStations.isNotEmpty()
        withContext(Dispatchers.Main) {
            if (batch.isNotEmpty() && !hasExistingContent) {
                viewModel.obtainState { it.copy(isLoading = true) }
            }
        }

        val favorites = viewModel.fetchFavorites()
        val userId = viewModel.getCurrentUserId()

        viewModel.updateRecentsState(
            recents = batch,
            favorites = favorites,
            userId = userId,
            isAuthenticated = userId != null,
            isPremium = false,
            currentSettings = currentSettings,
            isLoading = !hasExistingContent
        )

        viewModel.fetchExtremePointsForStations(batch)
    }
}
