/*
 * Loads stations for the explore screen in one coroutine. getNearestStations reads settings and
 * connectivity, then takes one of three routes: an offline handler, the cached recent stations, or
 * a fresh nearest-station load merged with favorites and download metadata. The work runs on
 * Dispatchers.IO, and each uiUpdate step is switched onto Dispatchers.Main, so those callbacks run
 * in a fixed order: 1 unless it is a user refresh, then 2, then 3 when recents are shown early,
 * then 4 and 5 on the fetch route, or 6 on failure. The ExploreUiState held in _uiState is exposed
 * read-only through uiState.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.settings.Settings
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase

/**
 * The init flag only chooses the starting UI state, so a screen built with init = true shows a
 * loading state before any fetch has started.
 */
class ExploreViewModel(
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val getSettingsUseCase: GetSettingsUseCase,
    init: Boolean = false
) : ViewModel() {
    // ── UI State ──────────────────────────────────────────────────────────────

    data class ExploreUiState(
        val allStations: List<Station> = emptyList(),
        val displayStations: List<Station> = emptyList(),
        val recentAccessedStations: List<Station> = emptyList(),
        val favoriteStationIds: Set<String> = emptySet(),
        val selectedStationExtremePoints: List<ExtremePoint> = emptyList(),
        val isLoading: Boolean = false,
        val error: String? = null,
        val expandedStationId: String? = null,
        val isNetworkAvailable: Boolean = true,
        val successfulStationIds: Set<String> = emptySet(),
        val failedStationIds: Set<String> = emptySet()
    )

    /**
     * With init = true the first emitted state already has isLoading = true; otherwise every field
     * takes its default, including isNetworkAvailable = true.
     */
    private val _uiState = MutableStateFlow(if (init) ExploreUiState(isLoading = true) else ExploreUiState())
    /**
     * asStateFlow gives collectors a read-only view, so state changes only go through _uiState
     * inside this class.
     */
    val uiState: StateFlow<ExploreUiState> = _uiState.asStateFlow()
    /**
     * Read once per load at the take(nearestCount) step to decide whether recents can stand in for
     * a fresh nearest-station query.
     */
    private val recentStationsState: State<List<Station>> = mutableStateOf(emptyList())

    fun getNearestStations(lat: Double, lng: Double, isUserRefresh: Boolean) {
        /**
         * All steps run on the IO dispatcher, and each UI callback below is wrapped in
         * withContext(Dispatchers.Main) so it runs on the main thread.
         */
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A user refresh goes through setRefreshing instead of uiUpdate1, and the catch
                // block undoes setRefreshing only on this path.
                if (isUserRefresh) {
                    setRefreshing(true)
                } else {
                    withContext(Dispatchers.Main) { uiUpdate1(this@ExploreViewModel) }
                }
                // first() takes a single settings emission; its nearestCount caps how many recents
                // are used below.
                val settings = getSettingsUseCase().first()
                withContext(Dispatchers.Main) { uiUpdate2(this@ExploreViewModel, settings) }
                val userId = getCurrentUserId()
                val isNetworkAvailable = networkConnectivityManager.isNetworkAvailable()
                // take(n) keeps at most n items: with nearestCount = 3 and five recents, three are
                // used; with nearestCount = 0 the list is empty and the flow falls through to the
                // nearest-station load; a negative count makes take throw
                // IllegalArgumentException, which lands in the catch block.
                val recents = recentStationsState.value.take(settings.nearestCount)
                // Show recents right away unless the user asked for a refresh
                if (recents.isNotEmpty() && !isUserRefresh) {
                    withContext(Dispatchers.Main) { uiUpdate3(this@ExploreViewModel) }
                }
                val favorites = fetchFavorites()
                // Favorites are fetched before this check so the offline handler receives them,
                // and the return skips every network step.
                if (!isNetworkAvailable) {
                    handleOfflineState(settings, favorites, isUserRefresh)
                    return@launch
                }
                // When recents exist they replace the location query entirely: lat and lng are not
                // used on this route, and only the extreme points of the recents are fetched.
                if (recents.isNotEmpty()) {
                    updateRecentsState(recents, favorites, userId, isNetworkAvailable, isUserRefresh, settings, true)
                    fetchExtremePointsForStations(recents)
                    return@launch
                }
                withContext(Dispatchers.Main) { uiUpdate4(this@ExploreViewModel) }
                // Reached only with network available and no recents left after the take step.
                val stations = loadNearestStations(lat, lng, isNetworkAvailable, settings, userId)
                val refreshed = applyFavoritesToStations(stations, favorites)
                // The pair is destructured into a map keyed by nullable station id and a set of
                // ids, both handed to uiUpdate5 unchanged.
                val (map, metaSources) = buildMergedStationMeta(refreshed, favorites, userId, isNetworkAvailable)
                withContext(Dispatchers.Main) {
                    uiUpdate5(this@ExploreViewModel, refreshed, isUserRefresh, favorites, map, metaSources)
                }
            } catch (e: Exception) {
                // Only a user refresh turned the refresh indicator on, so only that path turns it
                // off before the generic error update.
                if (isUserRefresh) {
                    setRefreshing(false)
                }
                withContext(Dispatchers.Main) { uiUpdate6(this@ExploreViewModel) }
                // The exception message may be null, and it is passed on as is.
                showSnackBar(e.message)
            }
        }
    }

    private fun showSnackBar(message: String?) {
    }

    suspend fun setRefreshing(refreshing: Boolean) {
    }

    fun uiUpdate1(vm: ExploreViewModel) {
    }

    fun uiUpdate2(vm: ExploreViewModel, settings: Settings) {
    }

    suspend fun getCurrentUserId(): String? {
        return null
    }

    fun uiUpdate3(vm: ExploreViewModel) {
    }

    suspend fun fetchFavorites(): List<Station> {
        return emptyList()
    }

    private suspend fun handleOfflineState(
        settings: Settings,
        favorites: List<Station>,
        isUserRefresh: Boolean,
    ) {
    }

    private suspend fun updateRecentsState(
        recents: List<Station>,
        favorites: List<Station>,
        userId: String?,
        isNetworkAvailable: Boolean,
        isUserRefresh: Boolean,
        settings: Settings,
        fromNearestStations: Boolean,
    ) {
    }

    fun uiUpdate4(vm: ExploreViewModel) {
    }

    private suspend fun loadNearestStations(
        lat: Double,
        lng: Double,
        isNetworkAvailable: Boolean,
        settings: Settings,
        userId: String?,
    ): List<Station> {
        return emptyList()
    }

    fun applyFavoritesToStations(
        stationsFetched: List<Station>,
        favorites: List<Station>,
    ): List<Station> {
        return stationsFetched
    }

    private suspend fun buildMergedStationMeta(
        stations: List<Station>,
        favorites: List<Station>,
        userId: String?,
        isNetworkAvailable: Boolean,
    ): Pair<Map<String?, List<String>>, Set<String?>> {
        return Pair(emptyMap(), emptySet())
    }

    fun uiUpdate5(vm: ExploreViewModel, refreshed: List<Station>, isUserRefresh: Boolean, favorites: List<Station>, map: Map<String?, List<String>>, metaSources: Set<String?>) {
    }

    suspend fun fetchExtremePointsForStations(refreshed: List<Station>) {
    }

    fun uiUpdate6(vm: ExploreViewModel) {
    }

}
