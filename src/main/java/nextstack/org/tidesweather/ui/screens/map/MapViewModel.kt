/*
 * Drives the tide-station map screen: it turns UI events into state changes and one-shot effects,
 * and loads stations, settings, map style and subscription status as soon as it is created.
 * Incoming MapEvents go through sendEvent to private handlers, which either emit an effect
 * straight away or run a use case through launchOnIO and write the result into MapState with
 * obtainState. The shared MapState holds the station list, selection, search, filter, download and
 * premium data that the handlers read and replace. Focusing a target station depends on three
 * steps that can finish in any order: the target being set, the map becoming ready and the station
 * list loading.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getmapstyle.GetMapStyleUseCase
import nextstack.org.domain.usecases.getnearest.GetNearestUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstationdetails.GetCurrentStationDetailsUseCase
import nextstack.org.domain.usecases.getstations.GetStationsUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.domain.usecases.setmapstyle.SetMapStyleUseCase
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.model.toStation
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getAstronomyCurrentDayIndex
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.model.MapTile
import nextstack.org.tidesweather.ui.screens.map.states.MapEffects
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.screens.map.states.MapState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager

/**
 * Also serves as the billing listener, so subscription changes arrive through onReceived as well
 * as through the first premium-status query.
 */
class MapViewModel(
    private val getStationsUseCase: GetStationsUseCase,
    private val getCurrentStationDetailsUseCase: GetCurrentStationDetailsUseCase,
    private val getNearestUseCase: GetNearestUseCase,
    private val getFavoritesUseCase: GetFavoritesUseCase,
    internal val addFavoritesUseCase: AddFavoriteUseCase,
    internal val deleteFavoriteUseCase: DeleteFavoriteUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    internal val stationToStationMapItemMapper: (Station) -> StationMapItem,
    private val searchStationsUseCase: SearchStationsUseCase,
    private val isLoggedInUseCase: GetIsLoggedInUseCase,
    private val getMapStyleUseCase: GetMapStyleUseCase,
    private val setMapStyleUseCase: SetMapStyleUseCase,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val stationCacheManager: StationCacheManager,
    private val authRepository: AuthRepository,
    private val context: Context,
    private val favoritesReviewTriggerManager: FavoritesReviewTriggerManager,
    internal val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager,
    private val reviewManager: InAppReviewManager
) : BaseViewModel<MapState, MapEffects, MapEvent>(initialState = MapState.initial), UpdatedCustomerInfoListener {

    /**
     * Read-only views of the current state, so callers do not need to collect stateUi themselves.
     */
    val defaultStation: StationMapItem?
        get() = stateUi.value.defaultStation

    val selectedFilterTypes: List<MapFilterType>
        get() = stateUi.value.selectedFilterTypes

    val settings: Settings
        get() = stateUi.value.settings

    /**
     * Loading begins as soon as the instance exists, before any UI event arrives.
     */
    init {
        loadInitialData()
    }

    /**
     * The four loads are only launched here, so they may finish in any order and none of them
     * waits for another.
     */
    private fun loadInitialData() {
        loadSettings()
        loadStations()
        loadMapStyle()
        observeSubscriptionStatus()
    }

    /**
     * Routes each MapEvent to its handler; navigation-only events become effects without touching
     * state.
     */
    override fun sendEvent(event: MapEvent) {
        when (event) {
            MapEvent.OnBack -> sendEffect(MapEffects.NavigateBack)
            is MapEvent.OnSetStation -> handleSetStation(event.station)
            MapEvent.OnMapReady -> handleMapReady()
            MapEvent.OnSearch -> sendEffect(MapEffects.NavigateToSearch)
            MapEvent.OnFilter -> sendEffect(MapEffects.NavigateToFilter)
            is MapEvent.OnStationDetailItem -> sendEffect(
                MapEffects.NavigateToDetail(event.stationMapItem)
            )

            // The paywall tag tells weather layers apart from the "offline_mode" tag used for
            // downloads.
            MapEvent.OnPaywallRequest -> sendEffect(MapEffects.NavigateToPaywall("weather_layers"))
            MapEvent.OnSuggestStation -> handleSuggestStation()
            is MapEvent.OnStationSelected -> handleStationSelected(event.stationMapItem)
            is MapEvent.OnUpdateDefaultStation -> handleUpdateDefaultStation(event.marker)
            is MapEvent.OnUpdateMarker -> handleUpdateMarker(event.marker)
            MapEvent.OnUpdateMapStyle -> loadMapStyle()
            is MapEvent.OnUpdateTile -> handleUpdateTile(event.mapTile)
            is MapEvent.OnMapStyleSelected -> handleMapStyleSelected(event.mapStyle)
            is MapEvent.OnSearchStations -> handleSearchStations(event.keyword)
            is MapEvent.OnSelectSearchStation -> handleSelectSearchStation(event.station)
            is MapEvent.OnSearchResult -> handleSearchResult(event.id)
            MapEvent.OnClearSearchInput -> handleClearSearchInput()
            is MapEvent.OnSelectFilter -> handleSelectFilter(event.selectedFilterTypes)
            is MapEvent.OnFavorite -> handleFavoriteToggle(event.stationMapItem)
            is MapEvent.OnDownload -> handleDownload(event.stationMapItem.toStation())
            MapEvent.OnLoginRequestApproved -> handleLoginApproved()
            MapEvent.OnLoginRequestCanceled -> handleLoginCanceled()
            is MapEvent.OnDetailVisibilityChanged -> {
                obtainState { state -> state.copy(isDetailVisible = event.isVisible) }
            }
        }
    }

    /**
     * The target is stored even when the map is not ready; handleMapReady or loadStations focuses
     * it later. Passing null clears the target without moving the camera.
     */
    private fun handleSetStation(station: Station?) {
        obtainState { state -> state.copy(targetStation = station) }
        if (station != null && stateUi.value.isMapReady) {
            focusStation(stationToStationMapItemMapper(station))
        }
    }

    /**
     * The ready flag is set before the target is read, so a handleSetStation call that comes
     * afterwards focuses directly.
     */
    private fun handleMapReady() {
        obtainState { state -> state.copy(isMapReady = true) }
        stateUi.value.targetStation?.let { station ->
            focusStation(stationToStationMapItemMapper(station))
        }
    }

    /**
     * Navigation happens at once with the item as passed; the richer detail item arrives later
     * through loadStationDetail as a ShowStation effect.
     */
    private fun handleStationSelected(stationMapItem: StationMapItem) {
        obtainState { state -> state.copy(selectedStation = stationMapItem) }
        sendEffect(MapEffects.NavigateToStation(stationMapItem))
        loadStationDetail(stationMapItem)
    }

    private fun focusStation(stationMapItem: StationMapItem) {
        sendEffect(MapEffects.NavigateToStation(stationMapItem))
    }

    /**
     * Builds a placeholder item from the marker alone: the marker title is used as both id and
     * display name, distance is fixed at 0.0, and every tide field stays empty.
     */
    private fun handleUpdateDefaultStation(marker: Marker) {
        val mapItem = StationMapItem(
            id = marker.title,
            latitude = marker.position.latitude,
            longitude = marker.position.longitude,
            distance = 0.0,
            code = null,
            titleName = marker.title.orEmpty(),
            isFavorite = false,
            extremePoints = null,
            predictionPoint = null
        )
        obtainState { state ->
            state.copy(
                markerPosition = marker.position,
                defaultStation = mapItem
            )
        }
    }

    /**
     * A null marker clears the stored marker position.
     */
    private fun handleUpdateMarker(marker: Marker?) {
        obtainState { state -> state.copy(markerPosition = marker?.position) }
    }

    /**
     * The selected tile is saved even for NoLayer, and a null provider in the effect means the
     * overlay is removed.
     */
    private fun handleUpdateTile(mapTile: MapTile) {
        obtainState { state -> state.copy(selectedTile = mapTile) }
        val tileProvider = if (mapTile == MapTile.NoLayer) null else createTileProvider(mapTile)
        sendEffect(MapEffects.UpdateMapTile(tileProvider))
    }


    /**
     * Writes the style and then reads it back, so state and the effect show the stored value
     * rather than the argument.
     */
    private fun handleMapStyleSelected(mapStyle: MapStyle) {
        launchOnIO(
            false,
            action = {
                setMapStyleUseCase.invoke(mapStyle.name)
                getMapStyleUseCase.invoke()
            },
            onSuccess = { styleName ->
                val style = MapStyle.from(styleName)
                obtainState { state ->
                    state.copy(currentMapStyle = style)
                }
                sendEffect(MapEffects.UpdateMapStyle(style))
            }
        )
    }

    /**
     * Each call returns a new provider bound to the given tile; NoLayer yields null here too, so
     * callers that skip their own check still get no overlay.
     */
    private fun createTileProvider(mapTile: MapTile): TileProvider? {
        if (mapTile == MapTile.NoLayer) return null
        // TILE_SIZE is passed for both width and height, giving 256 by 256 tiles.
        return object : UrlTileProvider(TILE_SIZE, TILE_SIZE) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                // Tiles outside the supported zoom range are not requested
                if (zoom < MIN_ZOOM || zoom > MAX_ZOOM) return null
                // A URL that cannot be built for one tile makes only that tile blank instead of
                // failing the whole layer.
                return try {
                    MapTileUrlProvider(mapTile).getTileUrl(x, y, zoom)
                } catch (_: MalformedURLException) {
                    null
                }
            }
        }
    }

    /**
     * Each keystroke clears the earlier search pick and stores the keyword before any search
     * starts, so searchStations can compare against it.
     */
    private fun handleSearchStations(keyword: String) {
        sendEffect(MapEffects.SearchQueryChanged)
        obtainState { state -> state.copy(searchedStation = null, keyword = keyword) }

        // An empty keyword clears the results and skips the query.
        if (keyword.isEmpty()) {
            obtainState { state -> state.copy(searchResults = emptyList()) }
            return
        }

        searchStations(keyword = keyword)
    }

    /**
     * Both search paths select only stations already in the loaded list; an id that is missing,
     * for example one hidden by the current filter, is silently ignored.
     */
    private fun handleSelectSearchStation(station: Station) {
        val found = findStationById(station.id) ?: return
        clearSearchAndSelect(found)
    }

    private fun handleSearchResult(id: String) {
        val found = findStationById(id) ?: return
        clearSearchAndSelect(found)
    }

    /**
     * Search state is reset before selection, so the search field is empty when navigation to the
     * station begins.
     */
    private fun clearSearchAndSelect(found: StationMapItem) {
        obtainState { state ->
            state.copy(
                searchedStation = found,
                keyword = "",
                searchResults = emptyList()
            )
        }
        handleStationSelected(found)
    }

    private fun handleClearSearchInput() {
        obtainState { state ->
            state.copy(
                searchedStation = null,
                keyword = "",
                searchResults = emptyList()
            )
        }
    }

    /**
     * Results are applied only if the keyword has not changed since the query started. For
     * example, if "ab" is still running when the user types "abc", the "ab" results are dropped
     * because state now holds "abc".
     */
    private fun searchStations(keyword: String) {
        launchOnIO(
            false,
            action = { searchStationsUseCase.invoke(keyword, 0) },
            onSuccess = { results ->
                if (stateUi.value.keyword == keyword) {
                    obtainState { state -> state.copy(searchResults = results) }
                }
            }
        )
    }

    /**
     * Lists are compared by order as well as content, so the same filters in a different order
     * still cause a reload.
     */
    private fun handleSelectFilter(filterTypes: List<MapFilterType>) {
        if (filterTypes == stateUi.value.selectedFilterTypes) return

        obtainState { state -> state.copy(selectedFilterTypes = filterTypes) }
        // The filters replace the whole station list: nearest stations come first, then
        // favourites, and an empty filter list leaves no stations at all.
        viewModelScope.launch(Dispatchers.IO) {
            val stations = buildList {
                // Nearest stations need a user location set through setUserLocation; without one
                // this part adds nothing.
                if (MapFilterType.NEAREST in filterTypes) addAll(loadNearestStations())
                if (MapFilterType.FAVORITES in filterTypes) addAll(loadFavoriteStations())
            }
            val stationMapItems = stations.map(stationToStationMapItemMapper)
            obtainState { state -> state.copy(stations = stationMapItems) }
        }
    }

    /**
     * Logged-out users get the login prompt flag instead of a toggle; the prompt is cleared by
     * handleLoginApproved or handleLoginCanceled.
     */
    private fun handleFavoriteToggle(stationMapItem: StationMapItem) {
        if (!isLoggedInUseCase.invoke()) {
            obtainState { state -> state.copy(shouldShowLoginPrompt = true) }
            return
        }
        
        launchOnIO(
            action = {
                if (stationMapItem.isFavorite == true) {
                    deleteFavoriteUseCase.invoke(stationMapItem.id ?: "")
                } else {
                    addFavoritesUseCase.invoke(stationMapItem.id ?: "")
                }
            },
            onSuccess = {
                val updatedFavoriteState = stationMapItem.isFavorite?.not() ?: true
                val returnItem = stationMapItem.copy(isFavorite = updatedFavoriteState)
                updateStationInList(stationMapItem.id, updatedFavoriteState)

                if (updatedFavoriteState) {
                    // The success message and the review check run only when a favourite is added,
                    // not when one is removed.
                    sendEffect(
                        MapEffects.ShowSuccess(
                            context.getString(
                                R.string.param_label_saved,
                                stationMapItem.titleName.capitalizeEachWord()
                            )
                        )
                    )

                    val stationId = stationMapItem.id
                    if (!stationId.isNullOrBlank()) {
                        // The trigger manager is told about each added favourite and reports
                        // whether the review prompt should be shown now.
                        val isReady = favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(stationId)
                        if (isReady) {
                            sendEffect(MapEffects.RequestInAppReviewForFavorites)
                        }
                    }
                }
                sendEffect(MapEffects.ShowStation(returnItem))
            }
        )
    }

    /**
     * Needs an Activity because the review manager shows its flow on top of it; the manager
     * decides whether the user qualifies.
     */
    suspend fun requestReviewIfEligible(activity: Activity) {
        reviewManager.requestReviewIfEligible(activity)
    }

    /**
     * A null id leaves the list unchanged; otherwise every entry with a matching id is updated.
     */
    private fun updateStationInList(stationId: String?, isFavorite: Boolean) {
        val stationId = stationId ?: return
        val stations = stateUi.value.stations.map {
            if (it.id == stationId) it.copy(isFavorite = isFavorite) else it
        }
        obtainState { state -> state.copy(stations = stations) }
    }

    /**
     * Offline download is a premium feature, checked against the cached isUserPremium flag and not
     * against a fresh query.
     */
    private fun handleDownload(station: Station) {
        if (!stateUi.value.isUserPremium) {
            sendEffect(MapEffects.NavigateToPaywall("offline_mode"))
            return
        }

        val stationId = station.id ?: return

        viewModelScope.launch(Dispatchers.IO) {
            val userId = getUserId()
            // The status is read for the current user id, which is "unknown user" when logged out
            // (see getUserId).
            val currentStatus = DownloadStatus.loadForAnyUser(context, stationId, userId)
            val isOutdated = stateUi.value.outdatedStations.contains(stationId)

            // A station that already downloaded successfully is fetched again only if it is marked
            // outdated; otherwise nothing happens.
            if (currentStatus != DownloadStatus.SUCCESS || isOutdated) {
                withContext(Dispatchers.Main) {
                    // The outdated mark is removed on the main thread before caching starts, so a
                    // second tap during the download skips the outdated check.
                    obtainState { state -> state.copy(outdatedStations = state.outdatedStations - stationId) }
                }

                stationCacheManager.cacheStationDetails(
                    station = station,
                    userId = userId,
                    onProgress = { status ->
                        viewModelScope.launch(Dispatchers.Main) {
                            // Progress callbacks are posted to the main thread; LOADING and every
                            // final status are passed to separate update objects, which are
                            // invoked at once.
                            if (status == DownloadStatus.LOADING) DownloadLoadingStateUpdate(this@MapViewModel, stationId)()
                            else DownloadCompletedStateUpdate(this@MapViewModel, status, station, stationId)()
                        }
                    }
                )
            }
        }
    }


    /**
     * Suggesting a station uses the same login gate as favourites.
     */
    private fun handleSuggestStation() {
        if (!isLoggedInUseCase.invoke()) {
            obtainState { state -> state.copy(shouldShowLoginPrompt = true) }
            return
        }
        sendEffect(MapEffects.NavigateToAddStation)
    }

    /**
     * Clears the prompt before navigating so it does not show again when the user returns.
     */
    private fun handleLoginApproved() {
        obtainState { state -> state.copy(shouldShowLoginPrompt = false) }
        sendEffect(MapEffects.NavigateToLogin)
    }

    private fun handleLoginCanceled() {
        obtainState { state -> state.copy(shouldShowLoginPrompt = false) }
    }

    /**
     * Settings load without changing how they are stored; the settings getter reads the result
     * from state.
     */
    private fun loadSettings() {
        launchOnIO(
            false,
            action = { getSettingsUseCase.invoke() },
            onSuccess = { settings ->
                obtainState { state -> state.copy(settings = settings) }
            }
        )
    }

    /**
     * After the list arrives, a pending target station is focused again, because it may have been
     * set before any stations existed.
     */
    private fun loadStations() {
        launchOnIO(
            action = { getStationsUseCase.invoke() },
            onSuccess = { stations ->
                val stationMapItems = stations.map(stationToStationMapItemMapper)
                obtainState { state -> state.copy(stations = stationMapItems) }
                stateUi.value.targetStation?.let { station ->
                    focusStation(stationToStationMapItemMapper(station))
                }
            }
        )
    }

    /**
     * Also run for OnUpdateMapStyle, so the screen can fetch the stored style again and push it to
     * the map.
     */
    private fun loadMapStyle() {
        launchOnIO(
            false,
            action = { getMapStyleUseCase.invoke() },
            onSuccess = { styleName ->
                val style = MapStyle.from(styleName)
                obtainState { state -> state.copy(currentMapStyle = style) }
                sendEffect(MapEffects.UpdateMapStyle(style))
            }
        )
    }

    /**
     * Fetches full details and keeps only the current day's astronomy entry. For example, with
     * seven daily points and a current-day index of 2, astronomyPoints becomes a one-element list
     * holding the third point; if the index is out of range, the full list is kept.
     */
    private fun loadStationDetail(stationMapItem: StationMapItem) {
        launchOnIO(
            action = { getCurrentStationDetailsUseCase.invoke(stationMapItem.toStation()) },
            onSuccess = { station ->
                val updatedItem = stationToStationMapItemMapper(station)
                loadDownloadStatusForStation(station)
                val astronomyPoints = station.astronomyPoints
                val currentDayIndex = astronomyPoints?.let { it.getAstronomyCurrentDayIndex() } ?: 0
                val dailyAstronomyPoint = astronomyPoints?.getOrNull(currentDayIndex)

                val finalItem = updatedItem.copy(
                    extremePoints = station.extremePoints,
                    predictionPoint = station.predictionPoints,
                    astronomyPoints = dailyAstronomyPoint?.let { listOf(it) } ?: astronomyPoints
                )

                obtainState { state -> state.copy(selectedStation = finalItem) }
                sendEffect(MapEffects.ShowStation(finalItem))
            }
        )
    }

    /**
     * Runs separately from the detail load, so the status and outdated flag may reach state after
     * ShowStation has been sent.
     */
    private fun loadDownloadStatusForStation(station: Station) {
        val stationId = station.id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val userId = getUserId()
            val status = DownloadStatus.loadForAnyUser(context, stationId, userId)
            val cachedStation = stationCacheManager.getCachedStationById(stationId)
            // A station with no cached copy counts as not outdated and is removed from the
            // outdated set.
            val isOutdated = cachedStation?.let { stationCacheManager.isStationOutdated(it) } ?: false

            // Each result adds to or replaces the entry for this station id in the status map, and
            // entries for other stations are kept.
            withContext(Dispatchers.Main) {
                obtainState { state ->
                    state.copy(
                        downloadStatuses = state.downloadStatuses + (stationId to status),
                        outdatedStations = if (isOutdated) {
                            state.outdatedStations + stationId
                        } else {
                            state.outdatedStations - stationId
                        }
                    )
                }
            }
        }
    }

    /**
     * Only the first value from the flow is used; an upstream error or a flow that ends without a
     * value both give an empty list.
     */
    internal suspend fun loadNearestStations(): List<Station> {
        val userLocation = stateUi.value.userLocation ?: return emptyList()
        val result = getNearestUseCase
            .invoke(userLocation.latitude, userLocation.longitude, 0)
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)
            .firstOrNull()
        return result ?: emptyList()
    }

    /**
     * Same single-value and empty-on-failure handling as loadNearestStations, applied to the
     * favourites flow.
     */
    internal suspend fun loadFavoriteStations(): List<Station> {
        val result = getFavoritesUseCase
            .invoke(0)
            .catch { emit(emptyList()) }
            .flowOn(Dispatchers.IO)
            .firstOrNull()
        return result ?: emptyList()
    }

    /**
     * The listener is set on the shared Purchases instance, so later customer-info updates call
     * onReceived for as long as this ViewModel stays registered.
     */
    private fun observeSubscriptionStatus() {
        Purchases.sharedInstance.updatedCustomerInfoListener = this
        launchOnIO(
            false,
            action = { getPremiumStatusUseCase.invoke() },
            onSuccess = { status ->
                val isPremium = status is PremiumStatus.Premium
                obtainState { state -> state.copy(isUserPremium = isPremium) }
                sendEffect(MapEffects.OnSubscriptionChange)
            }
        )
    }

    /**
     * Premium means an active entitlement under the "premium" key; a missing entitlement counts as
     * not premium.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
        val entitlement = customerInfo.entitlements.all["premium"]
        val isActive = entitlement?.isActive ?: false
        obtainState { state -> state.copy(isUserPremium = isActive) }
        sendEffect(MapEffects.OnSubscriptionChange)
    }

    /**
     * Searches only the list currently in state, which filters may have replaced; a null id
     * matches stations whose id is also null.
     */
    private fun findStationById(id: String?): StationMapItem? {
        return stateUi.value.stations.firstOrNull { it.id == id }
    }

    /**
     * Logged-out users, a user with no id, an empty user flow and any thrown exception all fall
     * back to "unknown user".
     */
    private suspend fun getUserId(): String {
        if (!isLoggedInUseCase.invoke()) return "unknown user"
        return try {
            authRepository.getUser().firstOrNull()?.id ?: "unknown user"
        } catch (_: Exception) {
            "unknown user"
        }
    }

    /**
     * Must be called before the NEAREST filter can return anything.
     */
    fun setUserLocation(location: Location) {
        obtainState { state -> state.copy(userLocation = location) }
    }

    fun clearSelectedStation() {
        obtainState { state -> state.copy(selectedStation = null) }
    }

    fun isUserLoggedIn(): Boolean = isLoggedInUseCase.invoke()

    /**
     * Loading is recorded both in state and as a STARTED or FINISHED effect for one-time UI
     * handling.
     */
    override fun onLoadingStateChange(isVisible: Boolean) {
        obtainState { state -> state.copy(isLoading = isVisible) }
        sendEffect(
            MapEffects.Loading(
                state = if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED
            )
        )
    }

    /**
     * A null message becomes an empty string in the error effect.
     */
    override fun showSnackBar(message: String?) {
        sendEffect(MapEffects.Error(state = ErrorStates.ErrorWithMessage(errorMessage = message.orEmpty())))
    }

    companion object {
        /**
         * Tiles are square with this edge length; requests below zoom 2 or above zoom 17 return no
         * URL (both limits inclusive).
         */
        private const val TILE_SIZE = 256
        private const val MAX_ZOOM = 17
        private const val MIN_ZOOM = 2
    }
}
