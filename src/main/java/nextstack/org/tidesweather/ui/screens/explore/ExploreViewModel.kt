/*
 * Drives the explore screen by turning ExploreEvent inputs into ExploreState updates through
 * obtainState and one-off ExploreEffect outputs through sendEffect. Station lists come from three
 * sources: the nearest-station query, the recent-stations flow mirrored into recentStationsState,
 * and, for premium users without network, stations downloaded to the cache. Each load path writes
 * data, favorite flags and download metadata, then replaces data with full station fetches in
 * fetchExtremePointsForStations. Background work runs on Dispatchers.IO and hops to Main for most
 * state writes. Premium status comes from RevenueCat through the customer-info listener and gates
 * both offline viewing and downloads.
 */
package nextstack.org.tidesweather.ui.screens.explore

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getnearest.GetNearestUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEffect
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager

/**
 * Acts as the RevenueCat UpdatedCustomerInfoListener once checkSubscriptionStatus registers it,
 * and stops when onCleared detaches it.
 */
class ExploreViewModel(
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    val savePremiumStatusUseCase: SavePremiumStatusUseCase,
    private val getNearestUseCase: GetNearestUseCase,
    private val getRecentStationsUseCase: GetRecentStationsUseCase,
    private val getStationUseCase: GetStationUseCase,
    private val getFavoritesUseCase: GetFavoritesUseCase,
    val addFavoriteUseCase: AddFavoriteUseCase,
    val deleteFavoriteUseCase: DeleteFavoriteUseCase,
    val getSettingsUseCase: GetSettingsUseCase,
    isLoggedInUseCase: GetIsLoggedInUseCase,
    val context: Context,
    val stationCacheManager: StationCacheManager,
    private val authRepository: AuthRepository,
    val networkConnectivityManager: NetworkConnectivityManager,
    val favoritesReviewTriggerManager: FavoritesReviewTriggerManager,
    val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager,
    private val reviewManager: InAppReviewManager
) : BaseViewModel<ExploreState, ExploreEffect, ExploreEvent>(
    initialState = ExploreState.initial
), UpdatedCustomerInfoListener {

    /**
     * Evaluated once when the ViewModel is built, so a login or logout afterwards does not change
     * favorites, user id or login-dialog behaviour for this instance.
     */
    private val isLoggedIn: Boolean = isLoggedInUseCase()
    
    /**
     * Set on every getNearestStations call; the refresh paths and offline loading read them back,
     * and while both are null there is no location-based re-query.
     */
    var lastKnownLatitude: Double? = null
    var lastKnownLongitude: Double? = null

    /**
     * Kept in step with the recent-stations use case by observeRecentStations and patched in place
     * by updateFavoriteUi so favorite flags survive until the next emission.
     */
    val recentStationsState = MutableStateFlow<List<Station>>(emptyList())
    
    init {
        // Started before the network observer so recents can begin arriving while connectivity is
        // still being reported.
        observeRecentStations()
        
        // Observe network status changes
        viewModelScope.launch {
            networkConnectivityManager.networkStatus
                .onEach { isAvailable ->
                    obtainState { it.copy(isNetworkAvailable = isAvailable) }
                    // Only a loss of network triggers the offline handler; when the network
                    // returns, only the isNetworkAvailable flag is updated and no reload starts
                    // here.
                    if (!isAvailable) {
                        handleOfflineState()
                    }
                }
                .collect()
        }
    }
    

    private fun observeRecentStations() {
        viewModelScope.launch(Dispatchers.IO) {
            // distinctUntilChanged drops an emission equal to the previous list, so identical
            // repeated lists do not overwrite local favorite patches.
            getRecentStationsUseCase()
                .distinctUntilChanged()
                .collect { recent ->
                    recentStationsState.value = recent
                }
        }
    }
    
    /**
     * Navigation events become one-off effects, while favorite, download, refresh and login-cancel
     * events change state directly.
     */
    override fun sendEvent(event: ExploreEvent) {
        when (event) {
            is ExploreEvent.OnFavorite -> {
                toggleStationFavorite(event.station)
            }

            is ExploreEvent.OnTideItem -> {
                sendEffect(ExploreEffect.NavigateToTideDetail(event.station))
            }

            is ExploreEvent.OnSearch -> {
                sendEffect(ExploreEffect.NavigateToSearch)
            }

            ExploreEvent.OnMap -> {
                sendEffect(ExploreEffect.NavigateToMap)
            }

            ExploreEvent.OnMore -> {
                sendEffect(ExploreEffect.NavigateToMore)
            }

            ExploreEvent.OnSettingsClicked -> {
                sendEffect(ExploreEffect.NavigateToSettingBottomSheet)
            }

            ExploreEvent.OnLoginRequestApproved -> {
                sendEffect(ExploreEffect.NavigateToLogin)
            }

            ExploreEvent.OnLoginRequestCanceled -> {
                obtainState {
                    it.copy(
                        showLoginDialog = false
                    )
                }
            }

            ExploreEvent.OnSubscription -> {
                // Registering the listener first means later subscription changes also reach
                // onReceived, not only the stored status read here.
                checkSubscriptionStatus()
                sendEffect(ExploreEffect.NavigateToPremium("premium_banner"))
            }

            ExploreEvent.OnEnableLocation -> {
                sendEffect(ExploreEffect.EnableLocation)
            }

            is ExploreEvent.OnDownload -> {
                handleDownload(event.station)
            }

            ExploreEvent.OnRefresh -> {
                refreshOnPull()
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Purchases.sharedInstance is process-wide, so the listener is detached here to stop
        // callbacks into a cleared ViewModel.
        Purchases.sharedInstance.updatedCustomerInfoListener = null
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        // Reads the "premium" entitlement; if it is missing or inactive the user is treated as
        // free.
        val isPremium = customerInfo.entitlements.all["premium"]?.isActive ?: false
        obtainState { it.copy(isPremiumUser = isPremium) }
        viewModelScope.launch(Dispatchers.IO) {
            // The UI flag is set on the caller's thread first, and persisting runs afterwards on
            // IO, so the screen does not wait for storage.
            saveReceivedPremiumStatus(isPremium)
        }
    }

    private suspend fun saveReceivedPremiumStatus(premiumStatus: Boolean) {
        val premiumStatusModel = if (premiumStatus) {
            // A premium result is stored with the current wall-clock time in milliseconds; a free
            // result has no timestamp.
            PremiumStatus.Premium(System.currentTimeMillis())
        } else {
            PremiumStatus.Free
        }

        try {
            // first() waits for one emission; any failure is dropped and the in-memory flag set in
            // onReceived stays as it is.
            savePremiumStatusUseCase(premiumStatusModel).first()
        } catch (_: Exception) {}
    }

    fun checkSubscriptionStatus() {
        Purchases.sharedInstance.updatedCustomerInfoListener = this
        launchOnIO(
            showLoading = false,
            action = { getPremiumStatusUseCase() },
            onSuccess = { premiumStatus ->
            val isPremium = when (premiumStatus) {
                is PremiumStatus.Premium -> true
                // The when is exhaustive over PremiumStatus, so adding a new subtype forces this
                // mapping to be updated.
                PremiumStatus.Free -> false
            }
            obtainState { it.copy(isPremiumUser = isPremium) }

            // Check offline mode after premium status is determined
            if (!networkConnectivityManager.isNetworkAvailable()) {
                viewModelScope.launch { handleOfflineState() }
            }
        })
    }
    
    /**
     * Automatically toggle station favorite status based on current favorite state.
     * If currently favorited, it will be removed. If not favorited, it will be added.
     */
    private fun toggleStationFavorite(station: Station) {
        // Without a login nothing is toggled; the login dialog is shown and its approve or cancel
        // events handle the rest.
        if (!isLoggedIn) {
            obtainState { it.copy(showLoginDialog = true) }
            return
        }
        // A station without an id cannot be matched in any list, so the toggle does nothing.
        val stationId = station.id ?: return
        // A null favorite flag counts as not favorite, so tapping such a station adds it.
        val currentIsFavorite = station.isFavorite ?: false
        val nextIsFavorite = !currentIsFavorite

        // Update immediately for responsive UI.
        updateFavoriteUi(stationId = stationId, isFavorite = nextIsFavorite)

        // The network call runs after the optimistic UI change, and previousFavorite is passed
        // along so a failure can restore it.
        viewModelScope.launch(Dispatchers.IO) {
            toggleStationFavoriteWork(nextIsFavorite, stationId, station, currentIsFavorite)
        }
    }

    private suspend fun toggleStationFavoriteWork(
        newFavorite: Boolean,
        stationId: String,
        station: Station,
        previousFavorite: Boolean,
    ) {
        try {
            val result =
                if (newFavorite) {
                    // Both use cases return a flow, and nothing reaches the server until first()
                    // collects it below.
                    addFavoriteUseCase.invoke(stationId)
                } else {
                    deleteFavoriteUseCase.invoke(stationId)
                }

            // first() waits for one result and throws on failure, which sends control to the
            // revert below; only an add produces a success message.
            result.first().also {
                if (newFavorite) {
                    val message =
                        context.getString(
                            R.string.param_label_saved,
                            station.title.orEmpty().capitalizeEachWord(),
                        )
                    sendEffect(ExploreEffect.ShowSuccess(message))

                    // Check if user is eligible for review after saving a favorite
                    if (favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(stationId)
                    ) {
                        // The review effect is sent only when the trigger manager reports
                        // eligibility after recording this added station id.
                        sendEffect(ExploreEffect.RequestInAppReviewForFavorites)
                    }
                }
            }
        } catch (e: Exception) {
            // Revert the optimistic favorite state and report the failure
            updateFavoriteUi(stationId, previousFavorite)
            // Runs after the revert, so the error snackbar appears with the flag already restored.
            showSnackBar(e.message)
        }
    }

    suspend fun requestReviewIfEligible(activity: Activity) {
        reviewManager.requestReviewIfEligible(activity)
    }

    /**
     * Patches the flag by id in all three places a station can appear (data, favoriteStations and
     * the recents flow); no station is added to or removed from favoriteStations.
     */
    private fun updateFavoriteUi(stationId: String, isFavorite: Boolean) {
        obtainState { state ->
            val updatedData = state.data.map { s ->
                if (s.id == stationId) s.copy(isFavorite = isFavorite) else s
            }.toMutableStateList()

            val updatedFavoriteStations = state.favoriteStations.map { s ->
                if (s.id == stationId) s.copy(isFavorite = isFavorite) else s
            }

            state.copy(
                data = updatedData,
                favoriteStations = updatedFavoriteStations
            )
        }

        val recentList = recentStationsState.value
        // The recents flow gets a new list only when it holds this id, so stations elsewhere do
        // not cause a needless emission to recent-station collectors.
        if (recentList.any { it.id == stationId }) {
            recentStationsState.value = recentList.map { s ->
                if (s.id == stationId) s.copy(isFavorite = isFavorite) else s
            }
        }
    }

    /**
     * The OR with state.isLoadingNearestStations makes the result equal to the current flag
     * whatever the left side gives, so only isLocationEnabled changes in effect.
     */
    fun onLocationStateChange(enabled: Boolean) {
        obtainState { state ->
            state.copy(
                isLocationEnabled = enabled,
                // Untuk offline-first, jangan paksa loading card saat lokasi belum tersedia.
                isLoadingNearestStations = (!enabled && state.favoriteStations.isEmpty() && state.data.isEmpty() &&
                    state.isLoadingNearestStations) || state.isLoadingNearestStations
            )
        }
    }

    
    
    /**
     * Get current user ID from the auth repository, falling back to the stored user ID on error.
     * Returns "unknown user" if user is not logged in or no ID is available.
     */
    private suspend fun getCurrentUserId(): String {
        // The sentinel "unknown user" is also one of the cache keys tried for offline stations in
        // getOfflineCacheUserIds.
        if (!isLoggedIn) return "unknown user"
        return try {
            // If the remote user has a null id the sentinel is used; if the lookup throws, the
            // stored id is tried before falling back to the sentinel.
            authRepository.getUser().first().id ?: "unknown user"
        } catch (e: Exception) {
            authRepository.getStoredUserId() ?: "unknown user"
        }
    }



    /**
     * Saves the coordinates first so later refreshes can re-query this location even if this load
     * fails.
     */
    fun getNearestStations(lat: Double, lng: Double, isUserRefresh: Boolean = false) {
        lastKnownLatitude = lat
        lastKnownLongitude = lng
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The skeleton is shown only when nothing, neither stations nor favorites, is on
                // screen, so reloading over existing data never blanks it.
                val isInitialLoad = stateUi.value.data.isEmpty() && stateUi.value.favoriteStations.isEmpty()
                if (!isUserRefresh && isInitialLoad) {
                    obtainState {
                        it.copy(isLoadingNearestStations = true)
                    }
                }

                val settings = getSettingsUseCase().first()
                val isNetworkAvailable = networkConnectivityManager.isNetworkAvailable()
                val userId = getCurrentUserId()
                // Offline is checked before any fetch; clearRefreshing is true only for a
                // pull-to-refresh, so only that path turns the refresh indicator off.
                if (!isNetworkAvailable) {
                    handleOfflineState(clearRefreshing = isUserRefresh)
                    return@launch
                }

                val favoriteStations = fetchFavorites()
                val nearestStations = loadNearestStations(lat, lng, isNetworkAvailable, settings, userId)
                // An empty nearest result falls back to favorites; for example zero nearest and
                // two favorites puts those two favorites in data with isShowingNearestStations
                // false.
                val stationsToDisplay = if (nearestStations.isNotEmpty()) nearestStations else favoriteStations

                // Passing showSkeletonWhileLoading = false removes the skeleton as soon as the
                // basic list is written, before extreme points arrive.
                updateRecentsState(
                    recentStations = stationsToDisplay,
                    favoritesForMerge = favoriteStations,
                    userId = userId,
                    isNetworkAvailable = isNetworkAvailable,
                    isUserRefresh = isUserRefresh,
                    settings = settings,
                    showSkeletonWhileLoading = false
                )
                // updateRecentsState clears the flag that the header, refreshOnPull and the list read.
                obtainState { it.copy(isShowingNearestStations = nearestStations.isNotEmpty()) }

                // Replaces data again with full station details, keeping any favorite flag changed
                // in the meantime.
                fetchExtremePointsForStations(stationsToDisplay)
            } catch (e: Exception) {
                // On failure, cached downloads are tried first; a non-refresh load then clears the
                // nearest and loading flags, while a refresh whose offline list was shown already
                // had isRefreshing cleared by applyOfflineStationsState.
                val offlineShown = tryShowOfflineStations()
                if (!isUserRefresh) {
                    obtainState { it.copy(isShowingNearestStations = false, isLoadingNearestStations = false) }
                } else if (!offlineShown) {
                    setRefreshing(false)
                }
            }
        }
    }
    
    /**
     * Fetch full station data including extreme points
     */
    private suspend fun fetchExtremePointsForStations(stations: List<Station>) {
        // Stations are fetched in parallel, one async job each; a failed fetch keeps the original
        // station, so the list never shrinks, and awaitAll returns results in input order.
        val updatedStations = stations.map { station ->
            viewModelScope.async(Dispatchers.IO) {
                try {
                    getStationUseCase(station).first()
                } catch (e: Exception) {
                    station
                }
            }
        }.awaitAll()
        
        withContext(Dispatchers.Main) {
            // Each fetched station takes its isFavorite from the current data when the id is
            // present, so a toggle made during the fetch is not overwritten; stations missing from
            // data keep the fetched flag.
            obtainState { state ->
                state.copy(
                    data = updatedStations.map { s ->
                        state.data.firstOrNull { it.id == s.id }?.let { current ->
                            s.copy(isFavorite = current.isFavorite)
                        } ?: s
                    }.toMutableStateList(),
                    isLoadingNearestStations = false
                )
            }
        }
    }
    
    /**
     * Refresh stations when settings change
     */
    fun refreshStationsForSettings() {
        val lat = lastKnownLatitude
        val lng = lastKnownLongitude
        // With a known location a full nearest-station reload picks up the new settings; without
        // one only the count and settings in state change.
        if (lat != null && lng != null) {
            getNearestStations(lat, lng)
        } else {
            // If no location, just refresh the count from settings
            launchOnIO(
                showLoading = false,
                action = {
                    getSettingsUseCase()
                },
                onSuccess = { settings ->
                obtainState {
                    it.copy(
                        nearestCount = settings.nearestCount,
                        settings = settings
                    )
                }
            })
        }
    }

    fun refreshRecentStations() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val isInitialLoad = stateUi.value.data.isEmpty() && stateUi.value.favoriteStations.isEmpty()
                // The skeleton is shown here only when location is disabled and nothing is on
                // screen, because with location enabled getNearestStations handles loading.
                if (!stateUi.value.isLocationEnabled && isInitialLoad) {
                    withContext(Dispatchers.Main) {
                        obtainState { it.copy(isLoadingNearestStations = true) }
                    }
                }
                val settings = getSettingsUseCase().first()
                // Same cap as elsewhere: with nearestCount = 5 and eight recents, five are shown.
                val cachedNearest = recentStationsState.value.take(settings.nearestCount)
                // Hides the first skeleton once recents exist; updateRecentsState below turns it
                // back on for an initial load until fetchExtremePointsForStations clears it.
                if (cachedNearest.isNotEmpty() && isInitialLoad) {
                    withContext(Dispatchers.Main) {
                        obtainState { it.copy(isLoadingNearestStations = false) }
                    }
                }
                val favoritesForMerge = fetchFavorites()
                val isNetworkAvailable = networkConnectivityManager.isNetworkAvailable()
                if (!isNetworkAvailable) {
                    handleOfflineState(settings = settings, favorites = favoritesForMerge)
                    return@launch
                }

                // With no recents, the location path is used when coordinates are known; otherwise
                // only favorites and settings are written and loading stops.
                if (cachedNearest.isEmpty()) {
                    // Kalau lokasi aktif, pakai flow lokasi agar dapat nearest stations.
                    val lat = lastKnownLatitude
                    val lng = lastKnownLongitude
                    if (lat != null && lng != null) {
                        // Starts its own coroutine; this one returns right after without waiting.
                        getNearestStations(lat, lng)
                    } else {
                        withContext(Dispatchers.Main) {
                            obtainState {
                                it.copy(
                                    nearestCount = settings.nearestCount,
                                    settings = settings,
                                    favoriteStations = favoritesForMerge,
                                    isLoadingNearestStations = false
                                )
                            }
                        }
                    }
                    return@launch
                }

                val userId = getCurrentUserId()
                // showSkeletonWhileLoading = isInitialLoad keeps the skeleton up on a first load
                // until the full station fetch finishes.
                updateRecentsState(
                    recentStations = cachedNearest,
                    favoritesForMerge = favoritesForMerge,
                    userId = userId,
                    isNetworkAvailable = isNetworkAvailable,
                    isUserRefresh = false,
                    settings = settings,
                    showSkeletonWhileLoading = isInitialLoad
                )

                // Fetch extreme points for the displayed stations
                fetchExtremePointsForStations(cachedNearest)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    obtainState { it.copy(isLoadingNearestStations = false) }
                }
                showSnackBar(e.message)
            }
        }
    }
    
    private fun handleDownload(station: Station) {
        val currentState = stateUi.value
        
        // Downloads are premium only; free users are sent to the premium screen with the
        // "offline_mode" source.
        if (!currentState.isPremiumUser) {
            sendEffect(ExploreEffect.NavigateToPremium("offline_mode"))
            return
        }

        val stationId = station.id ?: return
        // A station with no recorded status counts as IDLE and can be downloaded.
        val status = currentState.downloadStatuses[stationId] ?: DownloadStatus.IDLE

        // A SUCCESS station is skipped only while it is not marked outdated; an outdated SUCCESS
        // station is downloaded again.
        if (status == DownloadStatus.SUCCESS && !currentState.outdatedStations.contains(stationId)) {
            return // Already downloaded and up to date
        }
        
        // LOADING is written before the IO work starts so repeat taps see it in the UI right away.
        obtainState {
            it.copy(downloadStatuses = it.downloadStatuses + (stationId to DownloadStatus.LOADING))
        }
        
        viewModelScope.launch(Dispatchers.IO) {
            val userId = getCurrentUserId()
            // Each status reported by the cache manager is moved to the main dispatcher before it
            // touches state or sends effects.
            stationCacheManager.cacheStationDetails(
                station,
                userId
            ) { newStatus ->
                viewModelScope.launch(Dispatchers.Main) {
                    applyDownloadStatus(newStatus, stationId)
                }
            }
        }
    }

    private fun applyDownloadStatus(status: DownloadStatus, stationId: String) {
        // A SUCCESS removes the station from outdatedStations, so a re-download makes it current
        // again; other statuses leave that set as it is.
        obtainState {
            it.copy(
                downloadStatuses = it.downloadStatuses + (stationId to status),
                outdatedStations = if (status == DownloadStatus.SUCCESS) {
                    it.outdatedStations - stationId
                } else {
                    it.outdatedStations
                }
            )
        }

        // Show a one-time success effect and, if eligible, ask for an in-app review
        if (status == DownloadStatus.SUCCESS) {
            // Eligibility is checked before the success message is sent; the review effect follows
            // only when the manager allows it.
            val shouldRequestReview = offlineDownloadReviewTriggerManager.onDownloadCompletedAndCheckEligibility()
            sendEffect(ExploreEffect.ShowSuccess(context.getString(R.string.download_complete)))
            if (shouldRequestReview) {
                sendEffect(ExploreEffect.RequestInAppReviewForOfflineDownload)
            }
        } else if (status == DownloadStatus.FAILURE) {
            // Failures are reported to the trigger manager and produce no effect from this method.
            offlineDownloadReviewTriggerManager.onDownloadFailed()
        }
    }
    
    /**
     * The base class's loading visibility becomes a Loading effect with STARTED or FINISHED.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        sendEffect(
            ExploreEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED)
        )
    }

    override fun showSnackBar(message: String?) {
        // A null message becomes an empty string, so the error effect always carries a non-null
        // text.
        sendEffect(ExploreEffect.Error(ErrorStates.ErrorWithMessage(message.orEmpty())))
    }

    private suspend fun fetchFavorites(): List<Station> {
        // Logged-out users have no favorites, so the empty list goes out without a network call.
        if (!isLoggedIn) return emptyList()
        return try {
            // The favorites list carries no tides: each gets them through the station fetch the
            // nearest stations use.
            (getFavoritesUseCase(0).firstOrNull() ?: emptyList()).map { getStationUseCase(it).first() }
        } catch (e: Exception) {
            stateUi.value.favoriteStations
        }
    }

    private suspend fun updateRecentsState(
        recentStations: List<Station>,
        favoritesForMerge: List<Station>,
        userId: String,
        isNetworkAvailable: Boolean,
        isUserRefresh: Boolean,
        settings: Settings,
        showSkeletonWhileLoading: Boolean = false
    ) {
        // Favorite flags are set from favoritesForMerge before metadata is built, so the list
        // written to data already matches the favorites written beside it.
        val recentStationsToUse = applyFavoritesToStations(recentStations, favoritesForMerge)
        val (statuses, outdated) = buildMergedStationMeta(
            baseStations = recentStationsToUse,
            mergeStations = favoritesForMerge,
            userId = userId,
            isNetworkAvailable = isNetworkAvailable
        )
        // Clears the offline and nearest-station flags; getNearestStations sets
        // isShowingNearestStations again after this call, and isRefreshing is cleared only for a
        // user refresh.
        withContext(Dispatchers.Main) {
            obtainState { currentState ->
                currentState.copy(
                    data = recentStationsToUse.toMutableStateList(),
                    nearestCount = settings.nearestCount,
                    settings = settings,
                    isNetworkAvailable = isNetworkAvailable,
                    isShowingOfflineStations = false,
                    hideStationsWhileOffline = false,
                    isShowingNearestStations = false,
                    favoriteStations = favoritesForMerge,
                    isLoadingNearestStations = showSkeletonWhileLoading,
                    isRefreshing = if (isUserRefresh) false else currentState.isRefreshing,
                    downloadStatuses = statuses,
                    outdatedStations = outdated
                )
            }
        }
    }

    private suspend fun loadNearestStations(
        lat: Double,
        lng: Double,
        isNetworkAvailable: Boolean,
        settings: Settings,
        userId: String
    ): List<Station> {
        // A network failure falls through to the cache, and offline goes straight there; only the
        // cache read is limited by settings.nearestCount.
        if (isNetworkAvailable) {
            try {
                return getNearestUseCase(lat, lng, 0).first()
            } catch (e: Exception) {
                // Fall back to cache below.
            }
        }
        return stationCacheManager.getCachedStationsAsStationModels(
            userId,
            lat,
            lng,
            settings.nearestCount
        )
    }

    private suspend fun setRefreshing(value: Boolean) {
        // Refresh state is written on the main dispatcher whatever dispatcher the caller is on.
        withContext(Dispatchers.Main) {
            obtainState {
                it.copy(
                    isRefreshing = value
                )
            }
        }
    }

    internal suspend fun handleOfflineState(
        settings: Settings? = null,
        favorites: List<Station>? = null,
        clearRefreshing: Boolean = false
    ) {
        // Shows downloaded stations when possible and otherwise hides the list, so the screen
        // never keeps showing online data as current while offline.
        val offlineShown = tryShowOfflineStations(settings, favorites)
        applyOfflineVisibilityState(
            offlineShown = offlineShown,
            clearRefreshing = clearRefreshing
        )
    }

    private suspend fun applyOfflineVisibilityState(
        offlineShown: Boolean,
        clearRefreshing: Boolean
    ) {
        withContext(Dispatchers.Main) {
            // hideStationsWhileOffline is the inverse of offlineShown: when no cached stations
            // could be shown, the list is hidden.
            obtainState { currentState ->
                currentState.copy(
                    isNetworkAvailable = false,
                    isShowingOfflineStations = offlineShown,
                    hideStationsWhileOffline = !offlineShown,
                    isLoadingNearestStations = false,
                    isRefreshing = if (clearRefreshing) false else currentState.isRefreshing
                )
            }
        }
    }

    internal suspend fun tryShowOfflineStations(
        settings: Settings? = null,
        favorites: List<Station>? = null
    ): Boolean {
        // Non-premium users get false with no state change, so the caller hides the list.
        if (!isEligibleForOfflineMode()) {
            return false
        }
        // Settings and favorites are resolved before the cache is read, so they are loaded even
        // when no offline stations turn up.
        val uiContext = resolveOfflineUiContext(settings, favorites)

        val currentUserId = getCurrentUserId()
        val cacheUserIds = getOfflineCacheUserIds(currentUserId)
        val offlineStations = loadOfflineDownloadedStations(
            cacheUserIds = cacheUserIds,
            userLat = lastKnownLatitude,
            userLng = lastKnownLongitude
        )
        // An empty cache returns false, leaving state for the caller to update.
        if (offlineStations.isEmpty()) return false

        applyOfflineStationsState(
            offlineStations = offlineStations,
            uiContext = uiContext
        )
        return true
    }

    private fun isEligibleForOfflineMode(): Boolean {
        val currentState = stateUi.value
        // Offline eligibility depends only on the premium flag in state, so it must be set before
        // offline handling runs.
        return currentState.isPremiumUser
    }

    private suspend fun resolveOfflineUiContext(
        settings: Settings?,
        favorites: List<Station>?
    ): OfflineUiContext {
        // A given value is used as is; otherwise settings are loaded, and the ones already in
        // state are used if that load fails.
        val resolvedSettings = settings ?: try {
            getSettingsUseCase().first()
        } catch (e: Exception) {
            stateUi.value.settings
        }
        // fetchFavorites already catches its own errors and falls back to the favorites in state,
        // so this outer fallback gives the same list.
        val resolvedFavorites = favorites ?: try {
            fetchFavorites()
        } catch (e: Exception) {
            stateUi.value.favoriteStations
        }
        return OfflineUiContext(
            settings = resolvedSettings,
            favorites = resolvedFavorites
        )
    }

    private suspend fun applyOfflineStationsState(
        offlineStations: List<Station>,
        uiContext: OfflineUiContext
    ) {
        // Every offline station is marked SUCCESS, stations without an id are dropped from the
        // map, and outdatedStations is emptied because there is no network to check freshness.
        val statuses = offlineStations.mapNotNull { it.id }.associateWith { DownloadStatus.SUCCESS }
        withContext(Dispatchers.Main) {
            obtainState { currentState ->
                currentState.copy(
                    data = offlineStations.toMutableStateList(),
                    nearestCount = uiContext.settings.nearestCount,
                    settings = uiContext.settings,
                    isNetworkAvailable = false,
                    isShowingOfflineStations = true,
                    hideStationsWhileOffline = false,
                    favoriteStations = uiContext.favorites,
                    isShowingNearestStations = false,
                    isLoadingNearestStations = false,
                    isRefreshing = false,
                    downloadStatuses = statuses,
                    outdatedStations = emptySet()
                )
            }
        }
    }

    /**
     * The linked set keeps order and drops duplicates: current id first, then the sentinel, then
     * the cached id if different; a logged-out user gives just the sentinel plus any cached id.
     */
    private suspend fun getOfflineCacheUserIds(currentUserId: String): List<String> {
        val cacheUserIdCandidates = linkedSetOf(currentUserId, "unknown user")
        val cachedUserId = try {
            // A failure to read the cached id is treated as having none rather than stopping
            // offline loading.
            stationCacheManager.getCachedUserId()
        } catch (e: Exception) {
            null
        }
        if (cachedUserId != null) cacheUserIdCandidates.add(cachedUserId)
        return cacheUserIdCandidates.toList()
    }

    /**
     * Apply favorite status from the given favorite stations.
     */
    private fun applyFavoritesToStations(
        stations: List<Station>,
        favoriteStations: List<Station>
    ): List<Station> {
        // Every station with an id gets a flag equal to membership, so a station whose stored flag
        // was true but which is missing from favorites becomes false.
        if (stations.isEmpty()) return stations

        // Only ids are compared; stations without an id are returned unchanged.
        val favoriteIds = favoriteStations.map { it.id }.toSet()

        return stations.map { station ->
            station.id?.let { id ->
                station.copy(isFavorite = id in favoriteIds)
            } ?: station
        }
    }
    
    /**
     * Build download status map and outdated station set for given stations.
     */
    private suspend fun buildStationMeta(
        stations: List<Station>,
        userId: String,
        isNetworkAvailable: Boolean
    ): Pair<Map<String, DownloadStatus>, Set<String>> {
        // Status is loaded per station for this user; if two stations share an id, the later one's
        // status wins.
        val statuses = stations.associate { station ->
            val id = station.id ?: ""
            id to DownloadStatus.load(context, id, userId)
        }

        val outdatedStations = mutableSetOf<String>()
        // Outdated checks run only online and only for SUCCESS stations that have a cached copy
        // and coordinates.
        if (isNetworkAvailable) {
            stations.forEach { station ->
                val id = station.id ?: return@forEach
                val status = statuses[id] ?: DownloadStatus.IDLE
                if (status == DownloadStatus.SUCCESS) {
                    try {
                        val cached = stationCacheManager.getCachedStationById(id)
                        if (cached != null &&
                            station.latitude != null &&
                            station.longitude != null &&
                            stationCacheManager.isStationOutdated(cached)
                        ) {
                            outdatedStations.add(id)
                        }
                    } catch (e: Exception) {
                        // A failed check is logged and that station is left out of the outdated
                        // set; the other stations are still checked.
                        Log.e("ExploreViewModel", "Error checking station status", e)
                    }
                }
            }
        }

        return statuses to outdatedStations
    }

    private suspend fun buildMergedStationMeta(
        baseStations: List<Station>,
        mergeStations: List<Station>,
        userId: String,
        isNetworkAvailable: Boolean
    ): Pair<Map<String, DownloadStatus>, Set<String>> {
        // With nothing to merge, metadata covers only the base stations.
        if (mergeStations.isEmpty()) {
            return buildStationMeta(baseStations, userId, isNetworkAvailable)
        }
        // The linked map keeps base order and lets base stations win on a shared id; favorites not
        // already present are appended, and entries without an id are dropped.
        val merged = linkedMapOf<String, Station>()
        baseStations.forEach { station ->
            station.id?.let { merged[it] = station }
        }
        mergeStations.forEach { station ->
            station.id?.let { id ->
                if (!merged.containsKey(id)) {
                    merged[id] = station
                }
            }
        }
        // Download statuses therefore cover favorites that are not in the visible list too, so
        // their download state is known.
        return buildStationMeta(merged.values.toList(), userId, isNetworkAvailable)
    }

    private fun refreshOnPull() {
        // A refresh already running ignores further pulls, which also blocks the flag set below
        // from being re-entered.
        if (stateUi.value.isRefreshing) return

        val lat = lastKnownLatitude
        val lng = lastKnownLongitude
        // When nearest stations are on screen and coordinates are known, the pull re-runs the
        // location query; isRefreshing is set first so the guard above applies at once.
        if (stateUi.value.isShowingNearestStations && lat != null && lng != null) {
            obtainState { it.copy(isRefreshing = true) }
            getNearestStations(lat, lng, isUserRefresh = true)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Every later exit clears this flag: the offline handler, the empty-recents write,
                // updateRecentsState with isUserRefresh = true, or the catch block.
                setRefreshing(true)
                val settings = getSettingsUseCase().first()
                val favoritesForMerge = fetchFavorites()
                val cachedNearest = recentStationsState.value.take(settings.nearestCount)
                val isNetworkAvailable = networkConnectivityManager.isNetworkAvailable()
                if (!isNetworkAvailable) {
                    handleOfflineState(settings = settings, favorites = favoritesForMerge, clearRefreshing = true)
                    return@launch
                }

                // With no recents only settings and favorites are refreshed, and the indicator is
                // turned off.
                if (cachedNearest.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        obtainState {
                            it.copy(
                                nearestCount = settings.nearestCount,
                                settings = settings,
                                favoriteStations = favoritesForMerge,
                                isRefreshing = false
                            )
                        }
                    }
                    return@launch
                }

                val userId = getCurrentUserId()
                // The skeleton stays on until fetchExtremePointsForStations writes the full
                // stations and clears it.
                updateRecentsState(
                    recentStations = cachedNearest,
                    favoritesForMerge = favoritesForMerge,
                    userId = userId,
                    isNetworkAvailable = isNetworkAvailable,
                    isUserRefresh = true,
                    settings = settings,
                    showSkeletonWhileLoading = true
                )
                fetchExtremePointsForStations(cachedNearest)
            } catch (e: Exception) {
                // Both refresh and loading flags are cleared before the error is shown, so the
                // spinner and skeleton cannot stay stuck after a failure.
                setRefreshing(false)
                withContext(Dispatchers.Main) {
                    obtainState { it.copy(isLoadingNearestStations = false) }
                }
                showSnackBar(e.message)
            }
        }
    }

    /**
     * Bundles the settings and favorites resolved for the offline screen so both are written in
     * the same state update.
     */
    private data class OfflineUiContext(
        val settings: Settings,
        val favorites: List<Station>
    )
}
