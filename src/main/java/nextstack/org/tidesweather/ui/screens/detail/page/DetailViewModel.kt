/*
 * Drives the station detail screen: events enter through sendEvent, which updates one DetailState
 * and sends DetailEffect values for navigation, paywall, loading and messages. getSettings starts
 * a load of settings, favorites, recents and then the station. The station comes online through
 * getStationDetails and loadStationDetails, or offline through loadStationFromCache; both end in
 * updateStationState and the per-day refreshes of weather, tides, waves and overview.
 * isLoadingStation spans that sequence and blocks a second start. Later data arrives in chunks
 * stored in dataChunkManager and merged back by syncStateWithCachedChunks, with synchronized key
 * sets stopping duplicate fetches. Connectivity changes collected in init become
 * InternetStatusChanged events.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import android.app.Activity
import android.content.Context
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.TimeZone
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.Success
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.data.util.convertWindSpeedToSelectedSpeedFormat
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.review.UnlimitedStationAccessReviewTriggerManager
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.addrecentstation.AddRecentStationUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.getweather.GetWeatherUseCase
import nextstack.org.domain.usecases.overview.GetOverviewUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.DaySelectionCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.DaySelectionRequest
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getAstronomyCurrentDayIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadState
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager

/**
 * Screen state starts from DetailState.initial. stationId is the station this screen was opened
 * for: the cache paths look it up directly and compare it with the station held in state.
 * stationRegion fills a missing region when the station is saved as a recent one.
 */
class DetailViewModel(
    val stationId: String,
    val stationRegion: String? = null,
    val getStationUseCase: GetStationUseCase,
    private val getStationByIdUseCase: GetStationByIdUseCase,
    private val getWeatherUseCase: GetWeatherUseCase,
    private val getWaveUseCase: GetWaveUseCase,
    private val getOverviewUseCase: GetOverviewUseCase,
    val addFavoriteUseCase: AddFavoriteUseCase,
    val deleteFavoriteUseCase: DeleteFavoriteUseCase,
    private val getFavoritesUseCase: GetFavoritesUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    val addRecentStationUseCase: AddRecentStationUseCase,
    val getRecentStationsUseCase: GetRecentStationsUseCase,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    isLoggedInUseCase: GetIsLoggedInUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    val context: Context,
    val stationCacheManager: StationCacheManager,
    val authRepository: AuthRepository,
    private val favoritesReviewTriggerManager: FavoritesReviewTriggerManager,
    private val unlimitedStationAccessReviewTriggerManager: UnlimitedStationAccessReviewTriggerManager,
    val offlineDownloadReviewTriggerManager: OfflineDownloadReviewTriggerManager,
    private val reviewManager: InAppReviewManager,
    val overviewLoadCoordinator: OverviewLoadCoordinator,
    private val forecastWindow: ForecastWindow,
    private val tabDateListPolicy: TabDateListPolicy,
    private val wavePointFilter: WavePointFilter,
    val apiDateTimeParser: ApiDateTimeParser,
    val dataChunkManager: DataChunkManager,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>(DetailState.initial) {
    // Set by getSettings and cleared at the end of loadStationDetails, loadStationFromCacheAction
    // and loadChunkAndUpdateState, and on their error paths. While true, getSettings returns at
    // once, a non-forced loadStationFromCache does nothing, a reconnect skips its refresh and the
    // station location navigation is ignored.
    internal var isLoadingStation = false
    // Premium flag, read on the main thread and through the day-selection coordinator's lambda.
    // getStationDetails only ever raises it and OnUpdateSubscription sets it to true.
    // loadStationFromCache overwrites it with the stored status and resets it to false when the
    // cache load throws.
    internal var isPremium: Boolean = false
    // Evaluated once at construction, so a login or logout during the screen's life is not seen by
    // favorites, downloads or the user-id lookups.
    internal val isLoggedIn = isLoggedInUseCase()

    /**
     * Last connectivity value received from [NetworkConnectivityManager.getNetworkStatus];
     * `null` until the first emission.
     */
    internal var lastKnownNetworkStatus: Boolean? = null

    // Id of the station last passed to the recent-stations store; saveRecentStation skips a
    // repeat, so refreshes of the same station don't write it again.
    private var lastSavedRecentStationId: String? = null

    // Per-station flag, set once long-range solunar points are held in
    // longRangeSolunarAstronomyData, whether they came from the network or from the cached
    // station. A true entry makes fetchLongRangeForSolunarListView reuse the stored list instead
    // of fetching again.
    internal val fetchedLongRangeSolunarData: MutableMap<String, Boolean> = LinkedHashMap()
    // Long-range astronomy points per station id, written together with the flag above and
    // reapplied to state when the solunar list view is opened again.
    internal val longRangeSolunarAstronomyData: MutableMap<String, List<AstronomyPoint>> = LinkedHashMap()

    // Keys of fetches in flight or already done; written from several coroutines.
    private val activeChunkFetches: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    // Wave chunk keys in the form stationId_wave_chunkIndex that count as already loaded.
    // markWaveChunksAsFetched fills it from the wave points a station arrives with, and
    // isWaveChunkFetched reads it before any wave chunk request.
    private val fetchedWaveChunks: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    // Keys of weather requests in progress, built as latitude_longitude_time by changeWeatherData.
    // A key is dropped when the network flow completes or in fetchWeather's finally block, so the
    // same day can be requested again afterwards.
    internal val activeWeatherFetches: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    // Built lazily and given lambdas rather than values, so each check reads the current state,
    // the current premium flag and the overview unlock rule at call time.
    private val daySelectionCoordinator by lazy {
        DaySelectionCoordinator(
            { stateUi.value },
            { isPremium },
            { isOverviewDateUnlockedForFree(it) },
        )
    }

    private companion object {
        private const val CHUNK_PREFETCH_EDGE_DAYS = 2L
    }

    private fun stationLatitude(): Double? = stateUi.value.station?.latitude

    private fun stationLongitude(): Double? = stateUi.value.station?.longitude

    // Pins the forecast window to the device's current date. Callers run it before computing day
    // indices, chunk ranges or wave cards, so all of those are measured from the same day.
    private fun syncStationReferenceDate() {
        forecastWindow.setStationReferenceDate(LocalDate.now())
    }

    // Reference date read back from the forecast window; chunk indices, placeholder ranges and the
    // current-day index are all relative to it.
    internal fun stationReferenceDate(): LocalDate = forecastWindow.referenceDate()

    // Position of the reference date's point within points, as computed by the shared helper from
    // the parsed point times.
    private fun astronomyCurrentDayIndex(points: List<AstronomyPoint>): Int =
        points.getAstronomyCurrentDayIndex(apiDateTimeParser, stationReferenceDate())

    // Returns the available times filtered for the wave tab first and for the overview tab second.
    // updateStationState unpacks the pair in that order into waveAvailableTimes and
    // overviewAvailableTimes.
    private fun buildFilteredTabTimes(availableDayTimes: List<String>): Pair<List<String>, List<String>> =
        tabDateListPolicy.filterForTab(DetailTabs.WAVE, availableDayTimes) to
            tabDateListPolicy.filterForTab(DetailTabs.OVERVIEW, availableDayTimes)

    // Collects connectivity for the life of the view model. Each value goes through sendEvent as
    // InternetStatusChanged, which records it in lastKnownNetworkStatus.
    init {
        viewModelScope.launch {
            networkConnectivityManager.networkStatus
                .catch { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // A failed status stream is reported once as offline and then ends; a
                    // cancellation is rethrown so the coroutine can stop normally.
                    emit(false)
                }.collect { isConnected ->
                    val wasOffline = lastKnownNetworkStatus == false
                    sendEvent(DetailEvent.InternetStatusChanged(available = isConnected))
                    if (wasOffline && isConnected) {
                        // Launched separately so that waiting for authentication does not stall
                        // the connectivity collection. The review trigger hears about the
                        // reconnect only once isAuthenticated emits true.
                        viewModelScope.launch {
                            authRepository.isAuthenticated.first { it }
                            offlineDownloadReviewTriggerManager.onInternetReconnectedAfterOffline()
                        }
                    }
                }
        }
    }



    /**
     * Called when internet connection becomes available
     * Checks if the successfully downloaded station is outdated and updates the state accordingly
     */
    fun checkOutdatedStatusOnInternetAvailable() {
        // The station is read once up front; without a station on screen there is nothing to
        // check.
        val currentState = stateUi.value
        val station = currentState.station ?: return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The stored user id is only used when fetching the current user fails
                val userId = if (isLoggedIn) {
                    try {
                        authRepository.getUser().firstOrNull()?.id ?: "unknown user"
                    } catch (e: Exception) {
                        authRepository.getStoredUserId() ?: "unknown user"
                    }
                } else {
                    "unknown user"
                }
                // Only a station whose stored download status is SUCCESS for this user can be
                // outdated; every other status leaves isOutdated as it is.
                val status = DownloadStatus.loadForAnyUser(context, stationId, userId)
                if (status != DownloadStatus.SUCCESS) {
                    return@launch
                }

                // Needs both a cached copy and coordinates on the on-screen station; a missing one
                // ends the check silently.
                val cached = stationCacheManager.getCachedStationById(stationId) ?: return@launch
                if (station.latitude == null || station.longitude == null) return@launch

                // A fresh station fetch must produce a first value before staleness is judged. Its
                // result is not otherwise used, and a null first value ends the check.
                getStationUseCase(station).firstOrNull() ?: return@launch

                // Staleness is decided by the cache manager from the cached copy alone.
                val isOutdated = stationCacheManager.isStationOutdated(cached)

                // State is updated on the main dispatcher. Any exception in the check is swallowed
                // and leaves state as it was.
                withContext(Dispatchers.Main) {
                    obtainState {
                        it.copy(
                            isOutdated = isOutdated,
                        )
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    // Single entry point for UI events and for events this view model sends itself (connectivity,
    // current day, day-time selection, chart detail). Every branch except InternetStatusChanged
    // returns right away, and OnDisposeScrollerState does nothing here.
    override fun sendEvent(event: DetailEvent) {
        when (event) {
            is DetailEvent.OnBack -> {
                sendEffect(DetailEffect.NavigateBack)
                return
            }

            is DetailEvent.OnNavigateToExplore -> {
                sendEffect(DetailEffect.NavigateToExplore)
                return
            }

            is DetailEvent.OnNavigateToMore -> {
                sendEffect(DetailEffect.NavigateToMore)
                return
            }

            is DetailEvent.OnNavigateToSearch -> {
                sendEffect(DetailEffect.NavigateToSearch)
                return
            }

            is DetailEvent.OnFavorite -> {
                toggleFavorite(station = event.station)
                return
            }

            is DetailEvent.OnList -> {
                updateListViewState()
                return
            }

            is DetailEvent.OnTabSelected -> {
                onNewTabSelected(selectedTab = event.tab)
                return
            }

            is DetailEvent.OnDaySelected -> {
                pickSolunarData(astronomy = event.astronomy)
                return
            }

            is DetailEvent.OnChartDetail -> {
                pickChartDetailDayData(index = event.index)
                return
            }

            is DetailEvent.OnChartScrollNearItem -> {
                handleChartScrollNearItem(astronomyIndex = event.index)
                return
            }

            is DetailEvent.OnWaveScrollNearItem -> {
                handleWaveScrollNearItem(cardIndex = event.index)
                return
            }

            is DetailEvent.OnOverviewScrollNearItem -> {
                handleOverviewScrollNearItem(dateIndex = event.dateIndex)
                return
            }

            is DetailEvent.OnUpdateSubscription -> {
                // Marks premium locally without asking the premium status use case; a later
                // loadStationFromCache can still overwrite it with the stored status.
                isPremium = true
                obtainState { it.copy(isPremiumContentAvailable = true) }
                return
            }

            is DetailEvent.OnCalendarDaySelected -> {
                pickCalendarDayData(astronomy = event.astronomy)
                return
            }

            is DetailEvent.OnLoginRequestApproved -> {
                obtainState {
                    it.copy(
                        showLoginDialog = false,
                    )
                }
                sendEffect(DetailEffect.NavigateToLogin)
                return
            }

            is DetailEvent.OnLoginRequestCanceled -> {
                obtainState {
                    it.copy(
                        showLoginDialog = false,
                    )
                }
                return
            }

            is DetailEvent.OnJumpedToDestination -> {
                // Clears the jump request set by returnToToday once the screen reports that it
                // reached the target.
                obtainState { it.copy(jumpToToday = false) }
                return
            }

            is DetailEvent.OnReturnToToday -> {
                returnToToday()
                return
            }

            is DetailEvent.OnDisposeScrollerState -> Unit

            is DetailEvent.OnDayTimeSelected -> {
                pickChartDayData(index = event.index)
                return
            }

            is DetailEvent.OnCurrentDayUpdated -> {
                obtainState {
                    it.copy(currentDayIndex = event.index)
                }
                return
            }

            is DetailEvent.OnNavigateToStationDetail -> {
                // The tab is passed on by its enum name.
                sendEffect(DetailEffect.NavigateToStationDetail(event.stationId, event.tab.name))
                return
            }

            is DetailEvent.OnNavigateToStationLocation -> {
                // Ignored while isLoadingStation is true.
                if (!isLoadingStation) sendEffect(DetailEffect.NavigateToStationLocation(event.station))
                return
            }

            is DetailEvent.OnDownload -> {
                handleDownload(station = event.station)
                return
            }

            is DetailEvent.OnSettingsClicked -> {
                sendEffect(DetailEffect.NavigateToSettingBottomSheet)
                return
            }

            is DetailEvent.OnGetPremiumClicked -> {
                // The entry point string tells the paywall where it was opened from;
                // handleDownload and the day pickers pass their own strings.
                openPaywall(entryPoint = "restricted_month_tab_date")
                return
            }

            is DetailEvent.OnPremiumPromoClicked -> {
                openPaywall(entryPoint = "premium_banner")
                return
            }

            is DetailEvent.InternetStatusChanged -> {
                // Computed before the field is overwritten, as in the init collector. A reconnect
                // refreshes only when the previous value was false and no station load is running.
                // Losing the network matters only when a station is already shown, and even then
                // the non-forced cache load is skipped while a station load runs.
                val wasOfflineBefore = lastKnownNetworkStatus == false
                lastKnownNetworkStatus = event.available

                // Example: values false then true with no load running start the staleness check
                // and getSettings, which reloads favorites, recents and the station. A true after
                // null does nothing here.
                if (event.available && wasOfflineBefore && !isLoadingStation) {
                    // Transitioned from offline to online while NOT already loading —
                    // trigger staleness check and settings refresh.
                    checkOutdatedStatusOnInternetAvailable()
                    getSettings()
                } else if (!event.available && stateUi.value.station != null) {
                    // Only respond to connectivity loss when there is already station data on screen.
                    loadStationFromCache()
                }
            }
        }
    }

    // Every paywall opening goes through here, with an entry point naming what triggered it.
    private fun openPaywall(entryPoint: String) {
        sendEffect(DetailEffect.NavigateToPremium(entryPoint))
    }




    // Offline download is a premium feature: free users are sent to the paywall with the
    // offline_mode entry point. A station without id, or one already downloaded and not outdated,
    // is skipped. Otherwise the status shows LOADING before the background download starts.
    private fun handleDownload(station: Station) {
        if (isPremium) {
            // Skip when the station is already downloaded and still up to date
            stateUi.value.also { state ->
                if (station.id == null || (state.downloadStatus == DownloadStatus.SUCCESS && !state.isOutdated)) return
            }

            obtainState {
                it.copy(downloadStatus = DownloadStatus.LOADING)
            }

            viewModelScope.launch(Dispatchers.IO) {
                // The user id is resolved only for logged-in users. A failed lookup falls back to
                // the literal unknown user, not to the stored id as the other lookups do.
                val userId = try {
                    if (isLoggedIn) authRepository.getUser().firstOrNull()?.id ?: "unknown user"
                    else "unknown user"
                } catch (_: Exception) {
                    "unknown user"
                }

                // The completion callback is posted to the main dispatcher before
                // handleDownloadResult touches state, whatever thread the cache manager calls it
                // on.
                stationCacheManager.cacheStationDetails(station, userId) { status ->
                    viewModelScope.launch(Dispatchers.Main) {
                        handleDownloadResult(status)
                    }
                }
            }
        } else {
            sendEffect(DetailEffect.NavigateToPremium("offline_mode"))
        }
    }


    // Loading visibility from the base class becomes a Loading effect: STARTED when visible,
    // FINISHED otherwise.
    override fun onLoadingStateChange(isVisible: Boolean) =
        sendEffect(DetailEffect.Loading(if (isVisible) LoadingStates.STARTED else LoadingStates.FINISHED))

    // Base-class messages are shown as an error effect, even when the message is null.
    override fun showSnackBar(message: String?) =
        sendEffect(DetailEffect.Error(ErrorStates.ErrorWithMessage(message)))


    // Offline, the cache is loaded with force set, because getSettings has already set
    // isLoadingStation and a non-forced call would return at once. Online, the station is fetched
    // by id and handed to getStationDetails without the loading bar. On failure the flag is
    // cleared first, so the following non-forced cache load is allowed to run.
    private fun getStationById() {
        if (!networkConnectivityManager.isNetworkAvailable()) {
            loadStationFromCache(true)
            return
        }

        launchOnIO(
            showLoading = false,
            action = { getStationByIdUseCase(stationId) },
            onSuccess = { station ->
                getStationDetails(station, false)
            }, onError = {
                this.isLoadingStation = false
                this.loadStationFromCache()
            }, messageError = {
                this.isLoadingStation = false
                this.loadStationFromCache()
            }
        )
    }

    // Starts the full load. The flag stays true after the settings arrive and is cleared only when
    // the station load begun by getStationById has finished. On a settings failure it is cleared
    // and nothing else is loaded.
    fun getSettings() {
        if (isLoadingStation) return

        isLoadingStation = true
        launchOnIO(
            showLoading = false,
            action = { getSettingsUseCase() },
            onSuccess = { settings ->
                obtainState {
                    // Settings are stored before the loads that follow: the menu lists read
                    // nearestCount and the weather reads the wind speed format from state.
                    it.copy(settings = settings)
                }
                loadFavoriteStations()
                loadRecentStations()
                getStationById()
            },
            onError = { this.isLoadingStation = false },
            messageError = { this.isLoadingStation = false }
        )
    }

    // Refreshes settings without the isLoadingStation guard. datumChanged compares against the
    // settings still in state, so it must be read before obtainState replaces them.
    fun refreshSettingsOnly() {
        launchOnIO(
            showLoading = false,
            action = { getSettingsUseCase() },
            onSuccess = { newSettings ->
                val datumChanged = stateUi.value.settings.datum != newSettings.datum
                obtainState { it.copy(settings = newSettings) }
                // A new tide datum needs the station details reloaded
                if (datumChanged) {
                    // The chunks held so far carry heights in the old datum.
                    dataChunkManager.clear()
                    // The on-screen station is reloaded with the loading bar shown; nothing is
                    // reloaded when no station is on screen.
                    stateUi.value.station?.let { getStationDetails(it, true) }
                }
            }
        )
    }


    // Loads full data for station and keeps the on-screen day when the same station is refreshed.
    // Two requests start side by side: the station data, whose success continues in
    // loadStationDetails, and the premium status, which updates isPremium on its own. Offline it
    // falls back to the cache without forcing.
    private fun getStationDetails(
        station: Station,
        showLoadingBar: Boolean = true,
    ) {
        if (!networkConnectivityManager.isNetworkAvailable()) {
            // Offline: fall back to the cached station
            loadStationFromCache(force = false)
            return
        }

        if (showLoadingBar) {
            sendEffect(DetailEffect.Loading(LoadingStates.STARTED))
        }

        // The snapped day and the selected time are only kept when the same station is
        // refreshed. When the station is switching, the overview still holds the previous
        // station's data, so it is cleared first.
        val isSameStation = stateUi.value.station?.id != null && stateUi.value.station?.id == station.id
        if (!isSameStation) {
            clearOverviewCache()
        }
        // -1 marks that no index is kept, which forces the current day further down.
        val preservedIndex = if (isSameStation) stateUi.value.snappedIndex else -1
        val selectedTimeIso = if (isSameStation) stateUi.value.astronomySelected?.time else null

        launchOnIO(
            showLoading = false,
            { getStationUseCase(station) },
            onSuccess = { result ->
                var todayIndex = preservedIndex
                val astronomyPoints = result.astronomyPoints
                syncStationReferenceDate()

                if (isSameStation && selectedTimeIso != null) {
                    // Restore the selected day: by the exact time first, then by the same date,
                    // otherwise fall back to the current day
                    todayIndex = astronomyPoints
                        ?.indexOfFirst { checkTimesEquality(it.time, selectedTimeIso) }
                        ?.takeIf { it >= 0 }
                        ?: run {
                            val selectedDateKey = apiDateTimeParser.apiDateKey(selectedTimeIso)
                            astronomyPoints
                                ?.indexOfFirst { apiDateTimeParser.apiDateKey(it.time) == selectedDateKey }
                                ?.takeIf { it >= 0 }
                        }
                        ?: astronomyPoints?.let { astronomyCurrentDayIndex(it) }
                        ?: 0
                } else if (!isSameStation || todayIndex < 0 || todayIndex >= (astronomyPoints?.size ?: 0)) {
                    // The preserved index is missing or out of range for the new points
                    todayIndex = astronomyPoints?.let { astronomyCurrentDayIndex(it) } ?: 0
                }

                val snappedIndex = todayIndex
                viewModelScope.launch(Dispatchers.IO) {
                    // Continues in a separate IO coroutine. The computed index still refers to the
                    // raw astronomy points, and updateStationState maps it onto the merged list.
                    loadStationDetails(result, station, snappedIndex, showLoadingBar)
                }
            },
            onError = {
                if (showLoadingBar) {
                    // The loading bar is closed only when this call opened it. The flag is then
                    // cleared so the cache fallback is allowed to run.
                    sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
                }
                isLoadingStation = false
                loadStationFromCache(force = false)
            },
            messageError = {
                if (showLoadingBar) {
                    sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
                }
                isLoadingStation = false
                loadStationFromCache(force = false)
            },
        )

        // Runs in parallel with the station request, so isPremium may change after
        // loadStationDetails has read it. This callback updates the state flag as well.
        launchOnIO(
            showLoading = false,
            { getPremiumStatusUseCase() },
            onSuccess = { status ->
                val hasPremiumNow = when (status) {
                    is PremiumStatus.Premium -> true
                    PremiumStatus.Free -> false
                }
                // Once premium, stays premium
                isPremium = isPremium || hasPremiumNow

                obtainState {
                    // isPremiumStatusResolved is set only when the status call succeeds.
                    copy(
                        isPremiumContentAvailable = this@DetailViewModel.isPremium,
                        isPremiumStatusResolved = true,
                    )
                }
            },
        )
    }


    /**
     * Load station from the local cache only.
     * @param isRefresh If true, loads even when a load is already in progress
     */
    private fun loadStationFromCache(force: Boolean = false) {
        // Non-forced calls are dropped while a station load runs; getStationById passes force
        // because it is itself part of that load.
        if (isLoadingStation && !force) {
            return
        }

        val previousStation = stateUi.value.station
        val previousStationId = previousStation?.id
        // Unlike getStationDetails, sameness is checked against the constructor stationId, which
        // is also the id used for every cache read below.
        val isSameStation = previousStationId == stationId && previousStationId != null
        val previousDisplayedIndex = if (isSameStation) stateUi.value.snappedIndex else -1
        val previousSelectedTimeIso =
            if (isSameStation) {
                stateUi.value.astronomySelected?.time
            } else {
                null
            }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Cache premium status for this coroutine
                isPremium = getPremiumStatusUseCase().firstOrNull()?.let { it is PremiumStatus.Premium } ?: false

                // Without a cached station there is nothing to show: an error effect is sent and
                // the flag is cleared on the main dispatcher.
                val cachedStation = stationCacheManager.getCachedStationById(stationId)
                if (cachedStation == null) {
                    withContext(Dispatchers.Main) {
                        isLoadingStation = false
                        sendEffect(DetailEffect.Error(ErrorStates.ErrorWithMessage("No offline data available")))
                    }
                    return@launch
                }

                // Only a logged-in user is looked up; the stored id is the fallback when that lookup fails
                val currentUserId =
                    if (isLoggedIn) {
                        val userId =
                            try {
                                // first() throws when the flow ends without a value. That lands in
                                // the catch, which falls back to the stored id.
                                authRepository.getUser().first().id
                            } catch (_: Exception) {
                                authRepository.getStoredUserId()
                            }
                        userId ?: "unknown user"
                    } else {
                        "unknown user"
                    }
                val downloadStatus =
                    DownloadStatus.loadForAnyUser(
                        context,
                        stationId,
                        currentUserId,
                    )

                // Get astronomy from local cache only
                val astronomyGroups = cachedStation.astronomyPoints ?: emptyList()

                // The reference date is refreshed before any current-day index is computed from
                // it.
                syncStationReferenceDate()

                // Calculate the initial pager index
                val calculatedInitialIndex =
                    when {
                        // Same priority as the online path: the exact time of the old selection,
                        // then the same date key, then the current day. A previous index is reused
                        // only when no selection time was held and it fits the cached list.
                        isSameStation && previousSelectedTimeIso != null -> {
                            val exactMatchIndex =
                                astronomyGroups.indexOfFirst {
                                    checkTimesEquality(
                                        it.time,
                                        previousSelectedTimeIso,
                                    )
                                }
                            if (exactMatchIndex >= 0) {
                                exactMatchIndex
                            } else {
                                val previousSelectedDayKey =
                                    apiDateTimeParser.apiDateKey(previousSelectedTimeIso)
                                val dayMatchIndex =
                                    astronomyGroups.indexOfFirst {
                                        apiDateTimeParser.apiDateKey(it.time) == previousSelectedDayKey
                                    }
                                if (dayMatchIndex >= 0) dayMatchIndex else astronomyCurrentDayIndex(astronomyGroups)
                            }
                        }
                        isSameStation && previousDisplayedIndex >= 0 && previousDisplayedIndex < astronomyGroups.size -> {
                            previousDisplayedIndex
                        }
                        else -> {
                            astronomyCurrentDayIndex(astronomyGroups)
                        }
                    }

                // Load offline wave data
                val offlineWavePoints =
                    try {
                        // Wave and overview reads that throw count as empty, and the missing-data
                        // check below then sees them as empty.
                        stationCacheManager.getOfflineWavePoints(stationId)
                    } catch (_: Exception) {
                        emptyList()
                    }

                val cachedHiLoList =
                    try {
                        stationCacheManager.getOfflineOverviewByStation(stationId)
                    } catch (_: Exception) {
                        emptyMap()
                    }

                // Required data availability for successful download.
                val hasRequiredData =
                    offlineWavePoints.isNotEmpty() &&
                        cachedHiLoList.isNotEmpty()

                // A download marked SUCCESS whose wave or overview data is empty is shown as
                // outdated. Example: SUCCESS with 30 wave points and an empty overview map gives
                // isOutdated true, while LOADING with both empty gives false.
                val hasMissingOfflineData =
                    downloadStatus == DownloadStatus.SUCCESS &&
                        !hasRequiredData

                withContext(Dispatchers.Main) {
                    loadStationFromCacheAction(
                        offlineOverviewByDate = cachedHiLoList,
                        cachedStation = cachedStation,
                        index = calculatedInitialIndex,
                        downloadStatus = downloadStatus,
                        isOutdated = hasMissingOfflineData,
                        offlineWavePoints = offlineWavePoints,
                    )
                }
            } catch (_: Exception) {
                // Any failure resets premium to false and clears the loading flag; nothing else in
                // state changes.
                isPremium = false
                withContext(Dispatchers.Main) {
                    isLoadingStation = false
                }
            }
        }
    }

    // Offline-cache hydration: populates the overview cache store, updates station
    // state and wave data, selects the current day, and marks loading done.
    private suspend fun loadStationFromCacheAction(
        offlineOverviewByDate: Map<String, OverviewData>,
        cachedStation: Station,
        index: Int,
        downloadStatus: DownloadStatus,
        isOutdated: Boolean,
        offlineWavePoints: List<WaveDailyPoint>,
    ) {
        // Seeds the overview coordinator with the cached overviews, so changeOverviewData below
        // can answer from getCached without a network call.
        overviewLoadCoordinator.putOfflineCache(stationId, offlineOverviewByDate)
        // Returns the snapped index into the merged astronomy list that updateStationState has
        // just put in state.
        val todayIdx = updateStationState(cachedStation, index, downloadStatus, isOutdated)
        val m = this
        val wavePoints =
            offlineWavePoints
        // Replaces the wave fields that updateStationState derived from the cached station with
        // the separately stored offline wave points, filtered to the forecast window.
        // availableDayTimes is read from the state that updateStationState wrote.
        obtainState { state ->
            val dayTimes = (m.stateUi.value as DetailState).availableDayTimes
            val visible = m.filterWavePointsToForecastWindow(wavePoints)
            state.copy(
                waveDailyPoints = visible,
                waveMonthlyPoints =
                    m.context.generateMonthlyWaveCards(
                        waveDailyPoints = visible,
                        availableTimes = m.getWaveAvailableTimes(dayTimes),
                        referenceDate = m.stationReferenceDate(),
                    ),
                isPremiumContentAvailable = m.isPremium,
            )
        }
        // The state station holds the merged astronomy list that todayIdx indexes; the cached list
        // is used only if that is missing.
        val stationPoints = (stateUi.value as DetailState).station?.astronomyPoints
            ?: cachedStation.astronomyPoints
        val dateStr = stationPoints?.getOrNull(todayIdx)?.time
        // Per-day refresh for the chosen day. An index with no point gives a null date, which the
        // tide helpers receive as an empty string.
        changeWeatherData(dateStr)
        changePredictionDayData(dateStr ?: "")
        changeExtremePointsData(dateStr ?: "")
        // Waves are fetched only when online, so offline this step does nothing.
        changeWaveData(cachedStation.latitude, cachedStation.longitude)
        changeOverviewData(dateStr)
        // Both events go through sendEvent: the first stores currentDayIndex, and the second runs
        // pickChartDayData for the matching availableDayTimes position.
        sendEvent(DetailEvent.OnCurrentDayUpdated(todayIdx))
        sendEvent(DetailEvent.OnDayTimeSelected(convertAstronomyIndexToAvailableTimesIndex(todayIdx)))
        // Cleared last, after the day refreshes have been started.
        isLoadingStation = false
    }

    // Finishes an online load: it works out download status and staleness on IO, then on the main
    // dispatcher puts the station into state and refreshes the selected day. stationData is the
    // fetched result; station is the one requested, whose coordinates checkIfOutdated tests.
    private suspend fun loadStationDetails(
        stationData: Station,
        station: Station,
        index: Int,
        showLoading: Boolean,
    ) {
        // Falls back to the stored id when the user can't be fetched
        val userId = if (isLoggedIn) {
            try {
                authRepository.getUser().first().id
            } catch (e: Exception) {
                authRepository.getStoredUserId()
            } ?: "unknown user"
        } else {
            "unknown user"
        }

        // A fetched station without id has no download record and is treated as IDLE.
        val downloadStatus = stationData.id?.let { stationId ->
            DownloadStatus.loadForAnyUser(context, stationId, userId)
        } ?: DownloadStatus.IDLE

        // Only a station downloaded successfully can be outdated.
        val isOutdated = if (downloadStatus != DownloadStatus.SUCCESS) {
            false
        } else {
            checkIfOutdated(station, stationData)
        }

        withContext(Dispatchers.Main) {
            val finalIndex = updateStationState(stationData, index, downloadStatus, isOutdated)
            // Copies whatever isPremium holds now; the premium request started in
            // getStationDetails may still change it afterwards.
            obtainState { it.copy(isPremiumContentAvailable = isPremium) }
            val currentState = stateUi.value as DetailState
            val astronomyPoints = currentState.station?.astronomyPoints
                ?: stationData.astronomyPoints
            // The date comes from the merged list in state, the same list finalIndex points into.
            val date = astronomyPoints?.getOrNull(finalIndex)?.time

            changeWeatherData(date)
            changePredictionDayData(date.orEmpty())
            changeExtremePointsData(date.orEmpty())
            changeWaveData(stationData.latitude, stationData.longitude)
            changeOverviewData(date)

            sendEvent(DetailEvent.OnCurrentDayUpdated(finalIndex))
            val targetIndex = convertAstronomyIndexToAvailableTimesIndex(finalIndex)
            sendEvent(DetailEvent.OnDayTimeSelected(targetIndex))

            // The loading effect is closed only when getStationDetails opened it.
            if (showLoading) {
                sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
            }
            // Cleared only after the day data and selection events have been dispatched, so a
            // reconnect cannot start a second load before then.
            isLoadingStation = false
        }
    }

    // Applies a download result on the main dispatcher. SUCCESS clears isOutdated, shows the
    // completion message and may ask for an in-app review. FAILURE is reported to the review
    // trigger. Any other status only updates downloadStatus.
    private fun handleDownloadResult(status: DownloadStatus) {
        val isSuccess = status == DownloadStatus.SUCCESS
        obtainState {
            it.copy(
                downloadStatus = status,
                isOutdated = if (isSuccess) false else it.isOutdated
            )
        }
        if (isSuccess) {
            val shouldTriggerReview =
                offlineDownloadReviewTriggerManager.onDownloadCompletedAndCheckEligibility()
            sendEffect(
                DetailEffect.ShowSuccess(
                    context.getString(nextstack.org.tidesweather.R.string.download_complete)
                )
            )
            if (shouldTriggerReview) {
                sendEffect(DetailEffect.RequestInAppReviewForOfflineDownload)
            }
        } else if (status == DownloadStatus.FAILURE) {
            offlineDownloadReviewTriggerManager.onDownloadFailed()
        }
    }


    // Returns true only when every step succeeds and the cache manager says the cached copy is
    // stale. A missing id, no network, missing coordinates on the requested station, no cached
    // copy or an exception all give false.
    internal suspend fun checkIfOutdated(
        station: Station,
        stationData: Station,
    ): Boolean {
        val stationId = stationData.id ?: return false

        // Check network connectivity first
        if (!networkConnectivityManager.isNetworkAvailable()) {
            return false
        }

        // Check if station has valid location data before checking outdated status
        if (station.latitude == null || station.longitude == null) {
            return false
        }

        // Get the cached station to check if it is outdated
        val cachedStation = stationCacheManager.getCachedStationById(stationId) ?: return false
        return try {
            stationCacheManager.isStationOutdated(cachedStation)
        } catch (e: Exception) {
            false
        }
    }

    // Puts a station into state and returns the snapped index into the merged astronomy list.
    // index refers to the station's own astronomy points and is mapped by calendar date onto the
    // merged list, which can be longer because it is rebuilt from placeholders and cached chunks.
    internal fun updateStationState(
        stationData: Station,
        index: Int,
        downloadStatus: DownloadStatus,
        isOutdated: Boolean,
    ): Int {
        // Extract raw data from the station data
        val astronomyPoints = stationData.astronomyPoints ?: emptyList()
        val predictionPoints = stationData.predictionPoints ?: emptyList()
        val extremePoints = stationData.extremePoints ?: emptyList()

        // Refresh the reference date and the available times for the raw points
        syncStationReferenceDate()
        getAvailableTimes(astronomyPoints)

        val provideWavePoints = stationData.waveDailyPoints ?: emptyList()
        // Wave points outside the forecast window are dropped before they feed the cards, the
        // daily list and the fetched-chunk marks.
        val filteredWavePoints = wavePointFilter.filterPointsToWindow(provideWavePoints)

        val mergedAstronomyPoints =
            stationData.id?.let { stationId ->
                val fullCachedData = dataChunkManager.getCachedData(stationId)
                // Prefer non-empty cached astronomy data, otherwise use the points that have a sunrise
                val validAstronomy =
                    fullCachedData?.astronomyPoints?.takeIf { it.isNotEmpty() }
                        ?: astronomyPoints.filter { point -> point.sunrise.isNotEmpty() }

                // When neither the chunk cache nor the station has real astronomy, the raw points
                // are used unchanged and no placeholders are added.
                if (validAstronomy.isEmpty()) {
                    astronomyPoints
                } else {
                    // Fill the date range with placeholders and overlay the real data
                    val placeholders = dataChunkManager.generatePlaceholderAstronomyPoints(stationReferenceDate())
                    dataChunkManager.mergePlaceholdersWithData(placeholders, validAstronomy)
                }
            } ?: astronomyPoints
        // Example: index 3 points at a raw point dated D, and the first merged point with the same
        // date key becomes the snapped index. If D is absent from the merged list, or index is
        // outside the raw list (as with the -1 used for a new station), the current day of the
        // merged list is used instead.
        val markSafeSelectedTabIndex =
            if (index >= 0 && index < astronomyPoints.size) {
                val currentSelectedAstronomyPoint = astronomyPoints[index]

                val currentSelectedDate = apiDateTimeParser.apiDateKey(currentSelectedAstronomyPoint.time)
                val matchingReducedIndex =
                    mergedAstronomyPoints.indexOfFirst { reducedPoint ->
                        val reducedDate = apiDateTimeParser.apiDateKey(reducedPoint.time)
                        reducedDate == currentSelectedDate
                    }

                if (matchingReducedIndex >= 0) {
                    matchingReducedIndex
                } else {
                    astronomyCurrentDayIndex(mergedAstronomyPoints)
                }
            } else {
                astronomyCurrentDayIndex(mergedAstronomyPoints)
            }
        // Times, the current day and the tab date lists all come from the merged list, so they
        // line up with astronomyMonthsData.
        val availableTimes = getAvailableTimes(mergedAstronomyPoints)
        val currentDayIndex = astronomyCurrentDayIndex(mergedAstronomyPoints)
        val (tabDates, tabTimes) = buildFilteredTabTimes(availableTimes)

        val monthlyWaveCards =
            context.generateMonthlyWaveCards(
                waveDailyPoints = filteredWavePoints,
                availableTimes = tabDates,
                referenceDate = stationReferenceDate(),
            )

        obtainState {
            val isFavorite = stationData.isFavorite ?: false
            copy(
                snappedIndex = markSafeSelectedTabIndex,
                waveMonthlyPoints = monthlyWaveCards,
                downloadStatus = downloadStatus,
                isOutdated = isOutdated,
                station = stationData.copy(astronomyPoints = mergedAstronomyPoints),
                astronomySelected =
                    if (markSafeSelectedTabIndex in mergedAstronomyPoints.indices) {
                        mergedAstronomyPoints[markSafeSelectedTabIndex]
                    } else {
                        null
                    },
                // Up to ten days starting at the selected tab
                astronomyWeekData =
                    when {
                        // Example: 90 merged points and a snapped index of 85 give points 85 to
                        // 89. A snapped index of 20 gives 20 to 29, and an index at or past the
                        // end gives an empty list.
                        mergedAstronomyPoints.size > markSafeSelectedTabIndex + 10 ->
                            mergedAstronomyPoints.subList(markSafeSelectedTabIndex, markSafeSelectedTabIndex + 10)
                        mergedAstronomyPoints.size > markSafeSelectedTabIndex ->
                            mergedAstronomyPoints.subList(markSafeSelectedTabIndex, mergedAstronomyPoints.size)
                        else -> emptyList()
                    },
                astronomyMonthsData = mergedAstronomyPoints,
                waveAvailableTimes = tabDates,
                availableDayTimes = availableTimes,
                overviewAvailableTimes = tabTimes,
                isFavorite = isFavorite,
                pageTitle =
                    stationData.title?.let {
                        // A station without a title shows the literal Title.
                        it.capitalizeEachWord()
                    } ?: "Title",
                extremePoints =
                    getExtremePointsByTime(
                        extremePoints,
                        latitude = stationData.latitude,
                        longitude = stationData.longitude,
                    ).toList(),
                weeklyExtremePoints = getNonPremiumExtremePoints(extremePoints).toList(),
                extremeMonthsPoints = extremePoints,
                predictionDayData =
                    getPredictionsByTime(
                        predictionPoints,
                        latitude = stationData.latitude,
                        longitude = stationData.longitude,
                    ).toList(),
                waveDailyPoints = filteredWavePoints,
                currentDayIndex = currentDayIndex,
                nonPremiumDayTimes = tabDateListPolicy.nonPremiumDayTimes(availableTimes, markSafeSelectedTabIndex),
            )
        }

        // Register fetched wave chunks
        stationData.id?.let { stationId ->
            markWaveChunksAsFetched(stationId, filteredWavePoints)
        }

        // Save station to recent stations
        saveRecentStation(stationData)

        // Each load of a station with a non-blank id is reported to the unlimited-access review
        // trigger, which decides whether a review request effect is sent.
        stationData.id?.takeIf { it.isNotBlank() }?.let { stationId ->
            if (unlimitedStationAccessReviewTriggerManager.onStationViewedAndCheckEligibility(stationId)) {
                sendEffect(DetailEffect.RequestInAppReviewForUnlimitedStationAccess)
            }
        }

        return markSafeSelectedTabIndex
    }


    // Fire-and-forget save. The id is recorded before the save runs, so a failed save is not
    // retried for the same station while this view model lives.
    private fun saveRecentStation(station: Station) {
        val stationId = station.id ?: return

        // Skip if this is the same station as last time
        if (stationId == lastSavedRecentStationId) return
        lastSavedRecentStationId = stationId

        // Save in background (fire and forget)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                saveRecentStationAction(station)
            } catch (e: Exception) {
                // Don't crash if saving fails
            }
        }
    }

    private suspend fun saveRecentStationAction(station: Station) {
        // The region passed to the view model fills a missing region on the station; an existing
        // region is kept.
        val stationToSave = if (station.region == null && stationRegion != null)
            station.copy(region = stationRegion) else station
        addRecentStationUseCase.invoke(stationToSave)
        // The list is read back after the add; an empty flow gives an empty list.
        val recentStations: List<Station> = getRecentStationsUseCase.invoke().firstOrNull() ?: listOf()
        withContext(Dispatchers.Main) {
            val favorites = stateUi.value.favoriteStations
            // Menus combine the favorites already in state with the fresh recents.
            val (localLists, regionLists) = buildStationMenuLists(favorites, recentStations)
            obtainState {
                it.copy(
                    recentStations = recentStations,
                    favoriteStationsForMenu = localLists,
                    recentStationsForMenu = regionLists,
                )
            }
        }
    }

    /**
     * Load recent stations in the background.
     */
    private fun loadRecentStations() {
        // A failure gives an empty recent list rather than an error. The menus are rebuilt on the
        // main dispatcher against the favorites in state at that moment.
        viewModelScope.launch(Dispatchers.IO) {
            val recentStations =
                try {
                    getRecentStationsUseCase()
                        .firstOrNull() ?: emptyList()
                } catch (e: Exception) {
                    // Don't crash if loading fails
                    emptyList()
                }
            withContext(Dispatchers.Main) {
                val (favoriteMenu, recentMenu) = buildStationMenuLists(
                    stateUi.value.favoriteStations, recentStations
                )
                obtainState {
                    copy(
                        recentStations = recentStations,
                        favoriteStationsForMenu = favoriteMenu,
                        recentStationsForMenu = recentMenu
                    )
                }
            }
        }
    }


    // Logged-out users have no favorites, so the menus are rebuilt at once from the recents alone.
    // For logged-in users the favorites come from the use case in the background, and a failure
    // gives an empty list.
    private fun loadFavoriteStations() {
        if (!isLoggedIn) {
            obtainState { state ->
                val (favorites, recents) = buildStationMenuLists(
                    emptyList(),
                    stateUi.value.recentStations
                )
                state.copy(
                    favoriteStations = emptyList(),
                    favoriteStationsForMenu = favorites,
                    recentStationsForMenu = recents
                )
            }
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val stations = try {
                getFavoritesUseCase(0).firstOrNull() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            withContext(Dispatchers.Main) {
                obtainState { state ->
                    val (favorites, recents) = buildStationMenuLists(
                        stations,
                        stateUi.value.recentStations
                    )
                    state.copy(
                        favoriteStations = stations,
                        favoriteStationsForMenu = favorites,
                        recentStationsForMenu = recents
                    )
                }
            }
        }
    }

    /** Distinct point times, in the order they first appear. */
    internal fun getAvailableTimes(astronomyPoints: List<AstronomyPoint>): List<String> {
        val times = LinkedHashSet<String>()
        for (point in astronomyPoints) {
            times.add(point.time)
        }
        return times.toList()
    }

    internal fun getWaveAvailableTimes(availableTimes: List<String>): List<String> =
        wavePointFilter.filterAvailableTimes(availableTimes)

    internal fun filterWavePointsToForecastWindow(wavePoints: List<WaveDailyPoint>): List<WaveDailyPoint> =
        wavePointFilter.filterPointsToWindow(wavePoints)

    // A point counts as a placeholder only when all ten rise, set, dawn and dusk fields are blank;
    // a single filled field makes it real data.
    private fun isPlaceholderAstronomy(astronomy: AstronomyPoint): Boolean =
        astronomy.sunrise.isBlank() &&
            astronomy.sunset.isBlank() &&
            astronomy.moonrise.isBlank() &&
            astronomy.moonset.isBlank() &&
            astronomy.astronomicalDawn.isBlank() &&
            astronomy.astronomicalDusk.isBlank() &&
            astronomy.civilDawn.isBlank() &&
            astronomy.civilDusk.isBlank() &&
            astronomy.nauticalDawn.isBlank() &&
            astronomy.nauticalDusk.isBlank()

    /**
     * Exact time match first; otherwise the first non-placeholder point of the same day,
     * then the fallback if it has the selected time, then the first point of that day.
     */
    private fun resolveAstronomySelection(
        astronomyPoints: List<AstronomyPoint>,
        selectedTime: String?,
        fallbackSelection: AstronomyPoint? = null
    ): AstronomyPoint? {
        // Example: there is no point at the selected time, and there are two same-day points, a
        // blank placeholder first and a real one second; the real one is returned. If the date key
        // can't be parsed, the fallback is returned as it is.
        if (selectedTime == null) return fallbackSelection
        astronomyPoints.firstOrNull { it.time == selectedTime }?.let { return it }
        val dateKey = apiDateTimeParser.apiDateKey(selectedTime) ?: return fallbackSelection
        val sameDayPoints = astronomyPoints.filter { apiDateTimeParser.apiDateKey(it.time) == dateKey }
        sameDayPoints.firstOrNull { !isPlaceholderAstronomy(it) }?.let { return it }
        if (fallbackSelection?.time == selectedTime) return fallbackSelection
        return sameDayPoints.firstOrNull()
    }

    // Maps a position in astronomyMonthsData to the matching position in availableDayTimes, both
    // read from the current state.
    internal fun convertAstronomyIndexToAvailableTimesIndex(astronomyIndex: Int): Int =
        convertAstronomyIndexToTimeIndex(
            astronomyIndex,
            stateUi.value.availableDayTimes,
            stateUi.value.astronomyMonthsData
        )

    // Wraps predictionsByTime in a sequence and passes time through to it, null included.
    private fun getPredictionsByTime(
        predictionPoints: List<PredictionPoint>,
        time: String? = null,
        latitude: Double? = stationLatitude(),
        longitude: Double? = stationLongitude()
    ): Sequence<PredictionPoint> = sequence {
        yieldAll(predictionsByTime(predictionPoints, time))
    }

    private fun getExtremePointsByTime(
        extremePoints: List<ExtremePoint>,
        time: String? = null,
        latitude: Double? = stationLatitude(),
        longitude: Double? = stationLongitude()
    ): Sequence<ExtremePoint> = sequence {
        yieldAll(extremePointsByTime(extremePoints, time))
    }

    /** Extreme points whose date falls within [ForecastWindow.waveAndOverviewWindow]. */
    private fun getNonPremiumExtremePoints(
        extremePoints: List<ExtremePoint>
    ): Sequence<ExtremePoint> {
        val range = forecastWindow.waveAndOverviewWindow()
        return extremePoints.asSequence().filter { e ->
            val apiDate = apiDateTimeParser.parseToLocalDate(e.time) ?: return@filter false
            apiDate in range
        }
    }

    // Picks the add or delete use case from the target state; both answer with a Success flow.
    private suspend fun toggleFavoriteAction(
        newFavorite: Boolean,
        id: String,
    ): Flow<Success> = if (newFavorite) addFavoriteUseCase.invoke(id) else deleteFavoriteUseCase.invoke(id)

    // Optimistic toggle: state is updated before the request and rolled back on error. The target
    // state comes from the passed station's isFavorite, with null counted as not favorite;
    // logged-out users only get the login dialog.
    private fun toggleFavorite(station: Station) {
        if (!isLoggedIn) {
            obtainState { it.copy(showLoginDialog = true) }
            return
        }
        val stationId = station.id ?: return
        val newFavoriteState = !(station.isFavorite ?: false)
        val previousFavoriteStations = stateUi.value.favoriteStations
        val updatedFavoriteStations = if (newFavoriteState) {
            // Adding a station that is already listed by id keeps the list as it is, so no
            // duplicate appears.
            if (previousFavoriteStations.any { it.id == station.id }) previousFavoriteStations
                else previousFavoriteStations + station.copy(isFavorite = true)
        } else {
            previousFavoriteStations.filter { it.id != station.id }
        }
        val (updatedFavorites, updatedRecents) = buildStationMenuLists(
            updatedFavoriteStations,
            stateUi.value.recentStations
        )
        obtainState {
            it.copy(
                isFavorite = newFavoriteState,
                station = station.copy(isFavorite = newFavoriteState),
                favoriteStations = updatedFavoriteStations,
                favoriteStationsForMenu = updatedFavorites,
                recentStationsForMenu = updatedRecents
            )
        }
        // showLoading isn't passed here, so the base-class default applies.
        launchOnIO(
            action = {
                toggleFavoriteAction(
                    newFavorite = newFavoriteState,
                    id = stationId
                )
            },
            onSuccess = { _ ->
                if (newFavoriteState) {
                    // The success message and the review check happen only when adding; removing
                    // is silent.
                    val stationName = (station.title ?: "").capitalizeEachWord()
                    sendEffect(
                        DetailEffect.ShowSuccess(
                            context.getString(
                                R.string.param_label_saved,
                                stationName
                            )
                        )
                    )
                    if (favoritesReviewTriggerManager.onFavoriteAddedAndCheckEligibility(stationId)) {
                        sendEffect(DetailEffect.RequestInAppReviewForFavorites)
                    }
                }
            },
            onError = {
                // Roll back to the favourites as they were before the toggle
                obtainState { state ->
                    val (previousFavorites, previousRecents) = buildStationMenuLists(
                        previousFavoriteStations,
                        stateUi.value.recentStations
                    )
                    state.copy(
                        isFavorite = !newFavoriteState,
                        station = station.copy(isFavorite = !newFavoriteState),
                        favoriteStations = previousFavoriteStations,
                        favoriteStationsForMenu = previousFavorites,
                        recentStationsForMenu = previousRecents
                    )
                }
            }
        )
    }



    // Delegates to the in-app review manager with the given activity; it suspends, so it must be
    // called from a coroutine.
    suspend fun requestReviewIfEligible(activity: Activity) {
        reviewManager.requestReviewIfEligible(activity)
    }

    // Returns favorites first and nearby recents second. Recents exclude any favorite and the
    // station on screen (falling back to stationId), then are capped at settings.nearestCount.
    // Example: nearestCount 3, recents A B C D E, B a favorite and C on screen give A D E.
    private fun buildStationMenuLists(
        favorites: List<Station>,
        recents: List<Station>
    ): Pair<List<Station>, List<Station>> {
        if (favorites.isEmpty() && recents.isEmpty()) return emptyList<Station>() to emptyList()
        // Favorites without id are dropped from the menu; a repeated id keeps the later station.
        val favoritesById = favorites.mapNotNull { station -> station.id?.let { it to station } }.toMap()
        val currentStationId = stateUi.value.station?.id ?: stationId
        val nearestCount = stateUi.value.settings.nearestCount
        // Stations without an id are always kept
        val nearest = recents
            .filter { s -> s.id?.let { id -> !favoritesById.contains(id) && id != currentStationId } ?: true }
            .take(nearestCount)
        return favoritesById.values.toList() to nearest
    }

    // Reads prediction points from the station in state, so it must run after that station has
    // been set.
    private fun changePredictionDayData(time: String?) = obtainState { state ->
        val predictionPoints = stateUi.value.station?.predictionPoints ?: emptyList()
        state.copy(predictionDayData = getPredictionsByTime(predictionPoints, time).toList())
    }

    private fun changeExtremePointsData(time: String?) = obtainState { state ->
        val extremePoints = stateUi.value.station?.extremePoints ?: emptyList()
        state.copy(extremePoints = getExtremePointsByTime(extremePoints, time).toList())
    }

    private fun showWeatherSkeleton() = obtainState { state ->
        state.copy(weatherPoint = null)
    }

    // Shows the weather skeleton and loads the weather for time, at most once per coordinates and
    // time while a request runs. Offline with a known station it reads the weather cache.
    // Otherwise it asks the network, falls back to the cache when nothing comes back, and stores
    // any received list in the cache.
    private fun changeWeatherData(time: String? = null) {
        // Skip when a fetch for the same coordinates and time is already running
        val coordinateKey = "${stateUi.value.station?.latitude}_${stateUi.value.station?.longitude}_$time"
        // add returns false when the key is already present, meaning a request for the same place
        // and time is still running.
        if (!activeWeatherFetches.add(coordinateKey)) return

        showWeatherSkeleton()
        val stationIdForCache = stateUi.value.station?.id
        // Offline without a station id falls through to the network call, whose errors turn into
        // an empty list.
        if (!networkConnectivityManager.isNetworkAvailable() && stationIdForCache != null) {
            viewModelScope.launch(Dispatchers.IO) { fetchWeather(time, stationIdForCache, coordinateKey) }
            return
        }

        // Missing coordinates are sent as 0.0. A failing flow yields an empty list, and
        // onCompletion frees the key however the flow ends.
        launchOnIO(
            false,
            action = {
                getWeatherUseCase.invoke(
                    lat = stateUi.value.station?.latitude ?: 0.0,
                    lng = stateUi.value.station?.longitude ?: 0.0,
                    currentDate = time
                ).catch { emit(emptyList()) }
                    .onCompletion { activeWeatherFetches.remove(coordinateKey) }
            },
            onSuccess = { weatherList ->
                val weather =
                    weatherList.firstOrNull { w -> if (time != null) checkTimesEquality(time, w.forecastStart) else false }
                        ?: weatherList.getOrNull(0)
                if (weather == null && stationIdForCache != null) {
                    // weather is the point whose forecastStart equals time, else the first point;
                    // an empty list leaves it null, and then the cache for that time is read
                    // instead.
                    viewModelScope.launch(Dispatchers.IO) { loadOfflineWeather(time, stationIdForCache) }
                } else {
                    if (weatherList.isNotEmpty()) {
                        if (stationIdForCache != null) {
                            // Every received point is cached in the background, not just the one
                            // shown.
                            viewModelScope.launch(Dispatchers.IO) { cacheWeatherPoints(weatherList, stationIdForCache) }
                        }
                    }
                    // Wind speed is converted to the unit chosen in settings before the point is
                    // shown.
                    obtainState { state ->
                        weather?.let { w ->
                            state.copy(
                                weatherPoint = w.copy(
                                    daytimeForecast = w.daytimeForecast.copy(
                                        windSpeed = convertWindSpeedToSelectedSpeedFormat(
                                            w.daytimeForecast.windSpeed,
                                            stateUi.value.settings.windSpeedFormat
                                        )
                                    )
                                )
                            )
                        } ?: state.copy(weatherPoint = weather)
                    }
                }
            }
        )
    }

    // Needs coordinates and a network. Requests the wave chunk holding the reference date without
    // the chunk spinner; a chunk already marked fetched from the station's own wave points is
    // skipped there.
    private fun changeWaveData(lat: Double?, lng: Double?) {
        if (lat == null || lng == null || !networkConnectivityManager.isNetworkAvailable()) return
        val station = stateUi.value.station ?: return
        // Both arguments are the reference date, so this is the chunk containing today, measured
        // from today.
        val chunkIndex = dataChunkManager.getChunkForDate(stationReferenceDate(), stationReferenceDate())
        if (chunkIndex != null) {
            fetchWaveChunkInBackgroundIfNeeded(station, chunkIndex, showLoadingIndicator = false)
        }
    }

    private fun isOverviewDateUnlockedForFree(time: String?): Boolean =
        overviewLoadCoordinator.isDateUnlockedForFree(time, isPremium)

    // Shows overview data for time. Missing coordinates set the error state, and a cached entry is
    // applied synchronously. Otherwise a loading state is set and the coordinator loads on IO,
    // reading the offline store through the passed lambda.
    private fun changeOverviewData(time: String?) {
        val lat = stationLatitude()
        val lng = stationLongitude()

        if (lat == null || lng == null) {
            obtainState { state ->
                state.copy(
                    overviewData = null,
                    isLoadingOverview = false,
                    overviewError = true
                )
            }
            return
        }

        val dateKey = overviewLoadCoordinator.dateKey(time)
        val stationId = stateUi.value.station?.id

        overviewLoadCoordinator.getCached(stationId, dateKey)?.let {
            applyOverviewData(it)
            return
        }

        obtainState { state ->
            state.copy(
                isLoadingOverview = true,
                overviewError = false
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = overviewLoadCoordinator.loadForDate(
                    lat = lat,
                    lng = lng,
                    stationId = stationId,
                    time = time,
                    isOnline = networkConnectivityManager.isNetworkAvailable()
                ) {
                    stationCacheManager.getOfflineOverviewByStation(it)
                }
                // When data came back, the coordinator's cache snapshot is written to the
                // station's offline store.
                result.data?.let { _ ->
                    stationId?.let { sid ->
                        stationCacheManager.cacheOverviewByDate(
                            sid,
                            overviewLoadCoordinator.cacheSnapshot(),
                            stateUi.value.station
                        )
                    }
                }

                // Applied on the main dispatcher; any exception becomes the overview error state.
                withContext(Dispatchers.Main) {
                    applyOverviewResult(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    markOverviewError()
                }
            }
        }
    }


    // Offline weather read used by changeWeatherData. It frees fetchKey in finally, so the same
    // request can run again even after a failure.
    private suspend fun fetchWeather(time: String?, stationId: String, fetchKey: String) {
        try {
            // Interpret the requested wall-clock time as UTC, defaulting to now
            val utcDate = time?.let { apiDateTimeParser.parseToWallClockLocalDateTime(it) }?.let { localDateTime ->
                val cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"))
                // The wall-clock fields are copied into a UTC calendar, with the month minus 1
                // because Calendar months start at 0. Example: a wall-clock time of 14:30:05 gives
                // a Date whose UTC time is 14:30:05 on that day. A null or unparsable time gives
                // the current time.
                cal.set(
                    localDateTime.year, localDateTime.monthValue - 1, localDateTime.dayOfMonth,
                    localDateTime.hour, localDateTime.minute, localDateTime.second
                )
                // The six-field set keeps the milliseconds from the moment the calendar was
                // created; they are zeroed here.
                cal.set(Calendar.MILLISECOND, 0)
                cal.time
            } ?: Date()

            val cachedWeather = stationCacheManager.getOfflineWeather(stationId, utcDate)
            withContext(Dispatchers.Main) {
                applyCachedWeather(cachedWeather)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                clearWeather()
            }
        } finally {
            activeWeatherFetches.remove(fetchKey)
        }
    }

    /**
     * Load cached weather for the station at the given time.
     */
    private suspend fun loadOfflineWeather(
        time: String?,
        stationId: String,
    ) {
        // Frees no key in activeWeatherFetches; the caller's key is released by the network flow's
        // onCompletion.
        try {
            /*
             * `time` is a wall-clock datetime string without an offset.
             * Its fields are copied into a UTC calendar so that the resulting Date's UTC fields
             * match that wall-clock time. Without a parsable time, the current time is used.
             */
            val timeAsDate =
                time?.let { wallClock ->
                    // Parse API wall-clock (no offset).
                    val localDateTime = apiDateTimeParser.parseToWallClockLocalDateTime(wallClock)
                    if (localDateTime != null) {
                        Calendar
                            .getInstance(TimeZone.getTimeZone("Etc/UTC"))
                            .apply {
                                set(Calendar.YEAR, localDateTime.year)
                                set(Calendar.MONTH, localDateTime.monthValue - 1)
                                set(Calendar.DAY_OF_MONTH, localDateTime.dayOfMonth)
                                set(Calendar.HOUR_OF_DAY, localDateTime.hour)
                                set(Calendar.MINUTE, localDateTime.minute)
                                set(Calendar.SECOND, localDateTime.second)
                                set(Calendar.MILLISECOND, 0)
                            }.time
                    } else {
                        Date()
                    }
                } ?: Date()
            // A failed read clears the weather point.
            val cachedWeather = stationCacheManager.getOfflineWeather(stationId, timeAsDate)
            // Switch to Main thread for state update
            withContext(Dispatchers.Main) {
                applyCachedWeather(cachedWeather)
            }
        } catch (e: Exception) {
            // Switch to Main thread for error state update
            withContext(Dispatchers.Main) {
                clearWeather()
            }
        }
    }

    /**
     * Cache weather points for the station.
     */
    private suspend fun cacheWeatherPoints(
        weatherList: List<WeatherPoint>,
        stationId: String,
    ) {
        // Points are cached one at a time; the first failure stops the loop, and the points before
        // it stay cached.
        try {
            for (weatherPoint in weatherList) {
                stationCacheManager.cacheWeatherPoint(stationId, weatherPoint, stateUi.value.station)
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Apply cached weather data to UI state.
     */
    private fun applyCachedWeather(cachedWeather: WeatherPoint?) = if (cachedWeather != null) {
        // Convert wind speed to the selected speed format
        val convertedWindSpeed = convertWindSpeedToSelectedSpeedFormat(
            cachedWeather.daytimeForecast.windSpeed,
            stateUi.value.settings.windSpeedFormat
        )
        // A null cached point sets weatherPoint to null, the same value the skeleton uses.
        obtainState { current ->
            current.copy(
                weatherPoint = cachedWeather.copy(
                    daytimeForecast = cachedWeather.daytimeForecast.copy(
                        windSpeed = convertedWindSpeed
                    )
                )
            )
        }
    }
     else {
        obtainState { current ->
            current.copy(
                weatherPoint = null
            )
        }
    }

    /** Clear weather after a failed fetch. */
    private fun clearWeather() = obtainState { current ->
        current.copy(
            weatherPoint = null
        )
    }

    // A result without data clears the overview and reports an error only when the coordinator
    // flagged one, so a day with no data and no error shows as empty.
    private fun applyOverviewResult(result: OverviewLoadState) = if (result.data != null) {
        applyOverviewData(result.data)
    } else {
        obtainState {
            it.copy(
                overviewData = null,
                isLoadingOverview = false,
                overviewError = result.isError
            )
        }
    }

    private fun markOverviewError() {
        obtainState { stateUi ->
            stateUi.copy(
                overviewData = null,
                isLoadingOverview = false,
                overviewError = true
            )
        }
    }

    // Data counts as present when it has hourly entries or a current reading; otherwise the
    // overview is cleared and flagged as an error. changeOverviewData also uses it for cached
    // entries.
    fun applyOverviewData(data: OverviewData) {
        val hasData = data.hours.isNotEmpty() || data.current != null
        obtainState {
            it.copy(
                overviewData = if (hasData) data else null,
                isLoadingOverview = false,
                overviewError = !hasData
            )
        }
    }

    // Called on a station switch, so the coordinator's per-date cache and the shown overview don't
    // carry the previous station's data.
    private fun clearOverviewCache() {
        overviewLoadCoordinator.clear()
        obtainState {
            it.copy(
                isLoadingOverview = false,
                overviewData = null,
                overviewError = false
            )
        }
    }

    // isSolunarTab is read before the state change; only a switch into list view on the solunar
    // tab loads the long-range data.
    private fun updateListViewState() {
        val newListViewState = !stateUi.value.isListView
        val isSolunarTab = stateUi.value.selectedTab == DetailTabs.SOLUNAR

        obtainState { state ->
            state.copy(
                isListView = newListViewState
            )
        }

        // Load long-range data when switching to list view on the SOLUNAR tab
        if (newListViewState && isSolunarTab) {
            fetchLongRangeForSolunarListView()
        }
    }

    // Loads long-range astronomy for the solunar list view once per station. A station already
    // fetched gets its stored list back. Otherwise the network is tried when online, and the
    // cached station is used when offline or when the fetch fails. A cache fallback also sets the
    // fetched flag, so later toggles reuse it without trying the network again.
    private fun fetchLongRangeForSolunarListView() {
        val station = stateUi.value.station ?: return
        val stationId = station.id ?: return
        if (fetchedLongRangeSolunarData[stationId] == true) {
            // Already fetched — sync from the in-memory map
            val cached = longRangeSolunarAstronomyData[stationId]
            if (cached != null) {
                val times = getAvailableTimes(cached)
                obtainState { st ->
                    st.copy(
                        station = station.copy(astronomyPoints = cached),
                        availableDayTimes = times,
                        astronomyMonthsData = cached,
                        isLoadingDailyTideInfo = false
                    )
                }
            } else {
                obtainState { it.copy(isLoadingDailyTideInfo = false) }
            }
            return
        }

        // Loading state for the SOLUNAR list view
        obtainState { it.copy(isLoadingDailyTideInfo = true) }

        if (networkConnectivityManager.isNetworkAvailable()) {
            launchOnIO(showLoading = false, {
                getStationUseCase.fetchLongRangeAstronomyData(station)
            }, { stationWith90Days ->
                val solunarPoints = stationWith90Days.astronomyPoints ?: emptyList()
                longRangeSolunarAstronomyData[stationId] = solunarPoints
                fetchedLongRangeSolunarData[stationId] = true
                val times = getAvailableTimes(solunarPoints)
                obtainState {
                    // Replaces the station with the snapshot taken on entry plus the new points,
                    // and resets availableDayTimes and astronomyMonthsData to the long-range list.
                    it.copy(
                        station = station.copy(astronomyPoints = solunarPoints),
                        availableDayTimes = times,
                        astronomyMonthsData = solunarPoints,
                        isLoadingDailyTideInfo = false
                    )
                }
            }, {
                val sid = station.id
                if (sid != null) {
                    // Fetch failed — fall back to the cached station
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            val cachedStation = stationCacheManager.getCachedStationById(sid)
                            // Cache fallback after a failed fetch; a missing cached station or
                            // astronomy list only ends the loading state.
                            if (cachedStation != null && cachedStation.astronomyPoints != null) {
                                val pts = cachedStation.astronomyPoints ?: emptyList()
                                withContext(Dispatchers.Main) {
                                    longRangeSolunarAstronomyData[sid] = pts
                                    fetchedLongRangeSolunarData[sid] = true
                                    val times = getAvailableTimes(pts)
                                    obtainState { st ->
                                        st.copy(
                                            station = st.station?.copy(astronomyPoints = pts),
                                            availableDayTimes = times,
                                            astronomyMonthsData = pts,
                                            isLoadingDailyTideInfo = false
                                        )
                                    }
                                }
                            } else {
                                obtainState { it.copy(isLoadingDailyTideInfo = false) }
                            }
                        } catch (e: Exception) {
                            obtainState { it.copy(isLoadingDailyTideInfo = false) }
                        }
                    }
                } else {
                    obtainState { it.copy(isLoadingDailyTideInfo = false) }
                }
            })
        } else {
            // Offline — try cached data
            val sid = station.id ?: return
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val cachedStation = stationCacheManager.getCachedStationById(sid)
                    if (cachedStation != null && cachedStation.astronomyPoints != null) {
                        val pts = cachedStation.astronomyPoints ?: emptyList()
                        withContext(Dispatchers.Main) {
                            longRangeSolunarAstronomyData[sid] = pts
                            fetchedLongRangeSolunarData[sid] = true
                            val times = getAvailableTimes(pts)
                            obtainState { st ->
                                st.copy(
                                    station = st.station?.copy(astronomyPoints = pts),
                                    availableDayTimes = times,
                                    astronomyMonthsData = pts,
                                    isLoadingDailyTideInfo = false
                                )
                            }
                        }
                    } else {
                        obtainState { it.copy(isLoadingDailyTideInfo = false) }
                    }
                } catch (e: Exception) {
                    obtainState { it.copy(isLoadingDailyTideInfo = false) }
                }
            }
        }
    }

    // Switches tabs. A free user who moves to WAVE or OVERVIEW while a day other than today is
    // snapped goes back to today. Example: on a free account, snapped index 12 and current day 3,
    // selecting OVERVIEW returns to day 3 and skips the overview load here.
    private fun onNewTabSelected(selectedTab: DetailTabs) {
        val isListView = stateUi.value.isListView
        val isSolunarTab = selectedTab == DetailTabs.SOLUNAR

        // Non-Premium users return to today on restricted tabs when another day is selected
        val needsReturnToToday = !isPremium &&
            (selectedTab == DetailTabs.WAVE || selectedTab == DetailTabs.OVERVIEW) &&
            stateUi.value.snappedIndex != stateUi.value.currentDayIndex

        obtainState {
            it.copy(
                selectedTab = selectedTab
            )
        }

        // Return to today after the tab state update
        if (needsReturnToToday) {
            returnToToday()
        }

        // Load long-range data when switching to SOLUNAR in list view mode
        if (isSolunarTab && isListView) {
            fetchLongRangeForSolunarListView()
        }

        // Load overview data when switching to overview tab without returning to today
        if (selectedTab == DetailTabs.OVERVIEW && !needsReturnToToday) {
            // The overview day is the selected astronomy time, else the available time at the
            // snapped index.
            val targetTime = stateUi.value.astronomySelected?.time
                ?: stateUi.value.availableDayTimes.getOrNull(stateUi.value.snappedIndex)
            changeOverviewData(targetTime)
        }
    }

    private fun showDetailView() {
        obtainState { it.copy(isListView = false) }
    }

    // Selects the astronomy point at index and refreshes predictions, extremes and weather for it.
    // An out-of-range index falls back to snappedIndex, and if that is out of range too nothing
    // changes. Waves and overview are not refreshed here.
    private fun updateChartData(index: Int) {
        if (index in 0..<stateUi.value.astronomyMonthsData.size) {
            val targetAstronomyPoint = stateUi.value.astronomyMonthsData[index]

            // Update astronomySelected
            obtainState {
                it.copy(
                    astronomySelected = targetAstronomyPoint,
                )
            }

            val date = targetAstronomyPoint.time
            changePredictionDayData(date)
            changeExtremePointsData(date)
            changeWeatherData(date)
        }  else {
            // Fallback to snapped index
            val snappedIndex = stateUi.value.snappedIndex
            if (snappedIndex in 0..<stateUi.value.astronomyMonthsData.size) {
                val targetAstronomyPoint = stateUi.value.astronomyMonthsData[snappedIndex]

                // Update astronomySelected
                obtainState {
                    it.copy(
                        astronomySelected = targetAstronomyPoint,
                    )
                }

                val date = targetAstronomyPoint.time
                changePredictionDayData(date)
                changeExtremePointsData(date)
                changeWeatherData(date)
            }
        }
    }

    // Opens a day from the month list in detail view. Free users may only pick days present in
    // astronomyWeekData; anything else opens the paywall and changes nothing. An out-of-range
    // index is ignored.
    private fun pickChartDetailDayData(index: Int) {
        if (index >= 0 && index < stateUi.value.astronomyMonthsData.size) {
            val targetAstronomyPoint = stateUi.value.astronomyMonthsData[index]

            // Check restriction for free users: only consider restricted if selected day is outside available week range
            if (!isPremium) {
                val selectedInWeek = stateUi.value.astronomyWeekData.any { p ->
                    checkTimesEquality(p.time, targetAstronomyPoint.time)
                }
                if (!selectedInWeek) {
                    openPaywall(entryPoint = "restricted_month_tab_date")
                    return
                }
            }

            obtainState {
                it.copy(
                    isPremiumContentAvailable = isPremium,
                    astronomySelected = targetAstronomyPoint,
                    snappedIndex = index
                )
            }

            updateChartData(index)
            showDetailView()
        }
    }



    // Prefetches the astronomy and tide chunk near a chart list item. Only premium users on the
    // CHART tab in list view trigger it, and an unparsable date stops it.
    private fun handleChartScrollNearItem(astronomyIndex: Int) {
        if (stateUi.value.selectedTab != DetailTabs.CHART || !stateUi.value.isListView || !isPremium) return

        val nearItem = stateUi.value.astronomyMonthsData.getOrNull(astronomyIndex) ?: return
        val station = stateUi.value.station ?: return
        val dateStr = apiDateTimeParser.apiDateKey(nearItem.time) ?: return
        // The date key is parsed as an ISO date; a key in any other form ends the prefetch.
        val localDate = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return

        val chunkIndex = dataChunkManager.getChunkForDate(localDate, stationReferenceDate()) ?: return

        fetchChunkInBackgroundIfNeeded(station, chunkIndex, showLoadingIndicator = true)
    }

    // dateIndex is a position in the overview-filtered date list, not in availableDayTimes. Dates
    // locked for free users are not prefetched.
    private fun handleOverviewScrollNearItem(dateIndex: Int) {
        if (stateUi.value.selectedTab != DetailTabs.OVERVIEW) return

        val selectableDates = tabDateListPolicy.filterForTab(
            DetailTabs.OVERVIEW,
            stateUi.value.availableDayTimes,
        )
        val nearDate = selectableDates.getOrNull(dateIndex) ?: return
        if (!isOverviewDateUnlockedForFree(nearDate)) return

        val latitude = stationLatitude() ?: return
        val longitude = stationLongitude() ?: return
        val stationId = stateUi.value.station?.id

        viewModelScope.launch(Dispatchers.IO) {
            overviewLoadCoordinator.prefetchChunkForTime(
                latitude,
                longitude,
                stationId,
                nearDate,
                networkConnectivityManager.isNetworkAvailable(),
            )
        }
    }

    // Same gating as the chart prefetch, but it reads the wave card list; the card's date must be
    // an ISO date.
    private fun handleWaveScrollNearItem(cardIndex: Int) {
        if (stateUi.value.selectedTab != DetailTabs.WAVE || !stateUi.value.isListView || !isPremium) return

        val nearWavePoint = stateUi.value.waveMonthlyPoints.getOrNull(cardIndex) ?: return
        val station = stateUi.value.station ?: return

        val localDate = try {
            LocalDate.parse(nearWavePoint.date)
        } catch (e: Exception) {
            return
        }

        // Chunk index is relative to the station's reference date
        val chunkIndex = dataChunkManager.getChunkForDate(localDate, stationReferenceDate()) ?: return

        fetchWaveChunkInBackgroundIfNeeded(station, chunkIndex, showLoadingIndicator = true)
    }

    // Loads one wave chunk unless it is outside the window, already marked fetched, offline or
    // already running. The key shares activeChunkFetches with astronomy chunks but uses the _wave_
    // form, so the two kinds don't block each other.
    private fun fetchWaveChunkInBackgroundIfNeeded(station: Station, chunkIndex: Int, showLoadingIndicator: Boolean) {
        val stationId = station.id ?: return
        dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) ?: return
        if (isWaveChunkFetched(stationId, chunkIndex)) return
        if (!networkConnectivityManager.isNetworkAvailable()) return

        val fetchKey = "${stationId}_wave_$chunkIndex"
        if (fetchKey in activeChunkFetches) return
        activeChunkFetches.add(fetchKey)

        // Show the loading indicator when requested and not already shown
        if (showLoadingIndicator && !stateUi.value.isLoadingChunk && isPremium) {
            // The chunk spinner is shown only to premium users, and only when it isn't already
            // showing.
            obtainState { copy(isLoadingChunk = true) }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The range is read again inside the coroutine. A null range or missing
                // coordinates end it, and finally still frees the key.
                val dateRange = dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) ?: return@launch

                val latitude = station.latitude ?: return@launch
                val longitude = station.longitude ?: return@launch

                // Dates are sent as ISO strings from LocalDate.toString. Flow errors go to the
                // error handler and each emitted value goes to the collector; both are given this
                // view model.
                getWaveUseCase(
                    latitude,
                    longitude,
                    dateRange.first.toString(),
                    dateRange.second.toString(),
                )
                    .catch { throwable ->
                        WaveChunkFetchErrorHandler(this@DetailViewModel).onError()
                    }
                    .collect { waveData ->
                        WaveChunkCollector(this@DetailViewModel, stationId).emit(waveData)
                    }
            } catch (e: Exception) {
                // Any other exception hides the spinner.
                obtainState {
                    copy(isLoadingChunk = false)
                }
            } finally {
                // The spinner is hidden only when no chunk of either kind is still loading.
                activeChunkFetches.remove(fetchKey)
                if (activeChunkFetches.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        obtainState {
                            copy(isLoadingChunk = false)
                        }
                    }
                }
            }
        }
    }

    // Looks up the same key form that markWaveChunksAsFetched writes.
    private fun isWaveChunkFetched(stationId: String, chunkIndex: Int): Boolean = "${stationId}_wave_$chunkIndex" in fetchedWaveChunks

    // Marks a wave chunk as fetched for every point with a parsable ISO localDate, so a single
    // point in a chunk marks the whole chunk. Points without a date, or whose date maps to no
    // chunk, are skipped.
    internal fun markWaveChunksAsFetched(stationId: String, waveDailyPoints: List<WaveDailyPoint>) {
        waveDailyPoints.forEach { point ->
            val dateStr = point.localDate ?: return@forEach
            val localDate = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return@forEach
            val chunkIndex = dataChunkManager.getChunkForDate(localDate, stationReferenceDate())
                ?: return@forEach
            fetchedWaveChunks.add("${stationId}_wave_$chunkIndex")
        }
    }




    // Loads one astronomy, extreme and prediction chunk in the background, with the same checks as
    // the wave variant but the key stationId_chunkIndex. On success the data is stored, the chunk
    // is marked and state is rebuilt. A failure leaves it unmarked, so a later scroll can retry
    // it.
    private fun fetchChunkInBackgroundIfNeeded(station: Station, chunkIndex: Int, showLoadingIndicator: Boolean) {
        val stationId = station.id ?: return

        // Check if this chunk is within supported history/forecast window
        if (dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) == null) {
            return
        }

        // Check if already fetched
        if (dataChunkManager.isChunkFetched(stationId, chunkIndex)) {
            return
        }

        // Check network connectivity before attempting fetch
        if (!networkConnectivityManager.isNetworkAvailable()) {
            return
        }

        // Check if already fetching this chunk
        val fetchKey = "${stationId}_$chunkIndex"
        if (activeChunkFetches.contains(fetchKey)) {
            return
        }

        activeChunkFetches.add(fetchKey)

        // Show the loading state only when requested and only to premium users.
        if (showLoadingIndicator && !stateUi.value.isLoadingChunk && isPremium) {
            obtainState {
                copy(isLoadingChunk = true)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Fetch chunk data in background
                val chunkData = getStationUseCase.fetchChunk(station, chunkIndex)

                // Store in cache
                dataChunkManager.storeChunkData(
                    stationId = stationId,
                    astronomyPoints = chunkData.astronomyPoints ?: emptyList(),
                    extremePoints = chunkData.extremePoints ?: emptyList(),
                    predictionPoints = chunkData.predictionPoints ?: emptyList()
                )
                dataChunkManager.markChunkAsFetched(stationId, chunkIndex)

                // Update UI state if cache contains data for the current station.
                syncStateWithCachedChunks(stationId)
            } catch (e: Exception) {
                // A failed fetch is ignored; the chunk stays unfetched.
            } finally {
                activeChunkFetches.remove(fetchKey)
                // Stop showing loading if no active fetches remain
                if (activeChunkFetches.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        obtainState {
                            copy(isLoadingChunk = false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronizes the UI state with the in-memory chunk cache.
     */
    private suspend fun syncStateWithCachedChunks(stationId: String) {
        val cachedData = dataChunkManager.getCachedData(stationId)

        // Rebuild astronomy window from the placeholder base list + cached chunk overwrites.
        val base90DayPoints = dataChunkManager.generatePlaceholderAstronomyPoints(stationReferenceDate())
        val mergedAstronomyPoints = dataChunkManager.mergePlaceholdersWithData(
            placeholders = base90DayPoints,
            fetchedData = cachedData?.astronomyPoints ?: emptyList()
        )
        val mergedAvailableTimes = getAvailableTimes(mergedAstronomyPoints)
        val mergedExtremePoints = cachedData?.extremePoints ?: emptyList()
        val mergedExtremePointsForNonPremium = getNonPremiumExtremePoints(mergedExtremePoints).toList()

        withContext(Dispatchers.Main) {
            val currentStation = stateUi.value.station
            if (currentStation?.id != stationId) return@withContext

            // Take up to 10 entries starting at the snapped index.
            val snappedIndex = stateUi.value.snappedIndex

            // Example: 90 merged points with snapped index 85 give points 85 to 89, and
            // availableDayTimes is sliced the same way for nonPremiumDayTimes.
            val syncedAstronomyPointsDay = if (mergedAstronomyPoints.size > snappedIndex + 10) {
                mergedAstronomyPoints.subList(snappedIndex, snappedIndex + 10)
            } else if (mergedAstronomyPoints.size > snappedIndex) {
                mergedAstronomyPoints.subList(snappedIndex, mergedAstronomyPoints.size)
            } else {
                emptyList()
            }
            val syncedAvailableTimesDay = if (mergedAvailableTimes.size > snappedIndex + 10) {
                mergedAvailableTimes.subList(snappedIndex, snappedIndex + 10)
            } else if (mergedAvailableTimes.size > snappedIndex) {
                mergedAvailableTimes.subList(snappedIndex, mergedAvailableTimes.size)
            } else {
                emptyList()
            }

            val currentSelection = stateUi.value.astronomySelected

            // The current selection is looked up again in the merged list, so a placeholder
            // selection is swapped for the real point of that day once its chunk arrives.
            val resolvedSelection = resolveAstronomySelection(
                astronomyPoints = mergedAstronomyPoints,
                selectedTime = currentSelection?.time,
                fallbackSelection = stateUi.value.astronomySelected
            )

            val syncedExtremePointsDay = getExtremePointsByTime(
                extremePoints = cachedData?.extremePoints ?: emptyList(),
                time = resolvedSelection?.time
            ).toList()

            val syncedPredictionPointsDay = getPredictionsByTime(
                predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                time = resolvedSelection?.time
            ).toList()

            obtainState {
                copy(
                    station = currentStation.copy(
                        predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                        extremePoints = cachedData?.extremePoints ?: emptyList(),
                        astronomyPoints = mergedAstronomyPoints
                    ),
                    astronomySelected = resolvedSelection,
                    astronomyWeekData = syncedAstronomyPointsDay,
                    astronomyMonthsData = mergedAstronomyPoints,
                    availableDayTimes = mergedAvailableTimes,
                    nonPremiumDayTimes = syncedAvailableTimesDay,
                    extremePoints = syncedExtremePointsDay,
                    weeklyExtremePoints = mergedExtremePointsForNonPremium,
                    extremeMonthsPoints = mergedExtremePoints,
                    predictionDayData = syncedPredictionPointsDay,
                )
            }
        }
    }

    /**
     * Prefetches the adjacent chunk when the target date is near a chunk boundary.
     */
    private fun prefetchAdjacentChunkIfNeeded(targetDate: LocalDate) {
        val targetStation = stateUi.value.station ?: return
        val chunkIndex = dataChunkManager.getChunkForDate(targetDate, stationReferenceDate()) ?: return
        val (chunkStart, chunkEnd) = dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) ?: return

        val adjacentChunkIndex = when {
            targetDate <= chunkStart.plusDays(2) -> chunkIndex - 1
            targetDate >= chunkEnd.minusDays(2) -> chunkIndex + 1
            else -> null
        } ?: return

        if (targetStation.id?.let { dataChunkManager.isChunkFetched(it, adjacentChunkIndex) } == false) {
            fetchChunkInBackgroundIfNeeded(targetStation, adjacentChunkIndex, showLoadingIndicator = false)
        }
    }

    /**
     * Returns the viewport to the current day.
     */
    private fun returnToToday() {
        obtainState {
            val targetDayIndex = currentDayIndex
            copy(
                currentDayIndex = targetDayIndex,
                astronomySelected = astronomyMonthsData.getOrNull(currentDayIndex),
                jumpToToday = true
            )
        }

        val indexToBeSent = convertAstronomyIndexToAvailableTimesIndex(stateUi.value.currentDayIndex)
        sendEvent(DetailEvent.OnDayTimeSelected(indexToBeSent))
        sendEvent(DetailEvent.OnCurrentDayUpdated(stateUi.value.currentDayIndex))
    }



    // Shared last step of a day pick. Free users picking outside astronomyWeekData get the paywall
    // and go back to today. Otherwise the day is selected and its tides and weather are refreshed.
    // A premium user online whose chunk for that date isn't fetched loads it and continues in
    // onChunkLoaded; every other case ends loading and calls onNoChunkNeeded.
    private fun handleDaySelectionWithChunkLoading(
        astronomy: AstronomyPoint,
        astronomyIndex: Int,
        restrictedDayEntryPoint: String,
        onChunkLoaded: (Int) -> Unit,
        onNoChunkNeeded: () -> Unit
    ) {
        if (!isPremium) {
            val isFreeWeekDay = stateUi.value.astronomyWeekData.any { checkTimesEquality(it.time, astronomy.time) }
            if (!isFreeWeekDay) {
                openPaywall(restrictedDayEntryPoint)
                returnToToday()
                return
            }
        }

        obtainState {
            copy(
                astronomySelected = astronomy,
                snappedIndex = astronomyIndex,
                isLoadingDailyTideInfo = true,
            )
        }
        changePredictionDayData(astronomy.time)
        changeExtremePointsData(astronomy.time)
        changeWeatherData(astronomy.time)

        // Without a parsable date key, the date is the chunk base date plus astronomyIndex days.
        val selectedDate = apiDateTimeParser.apiDateKey(astronomy.time)?.let { apiDate ->
            runCatching { LocalDate.parse(apiDate) }.getOrNull()
        } ?: dataChunkManager.getBaseDate(stationReferenceDate())
            .plusDays(astronomyIndex.toLong())

        val chunkForDate = dataChunkManager.getChunkForDate(selectedDate, stationReferenceDate())

        // Load the chunk for the selected date when it has not been fetched yet
        if (isPremium && chunkForDate != null &&
            stateUi.value.station?.id?.let { !dataChunkManager.isChunkFetched(it, chunkForDate) } == true &&
            networkConnectivityManager.isNetworkAvailable()) {
            loadChunkAndUpdateState(selectedDate, chunkForDate, onChunkLoaded)
        } else {
            obtainState {
                copy(
                    isLoadingDailyTideInfo = false
                )
            }
            onNoChunkNeeded()
        }
    }

    // Handles a pick by position in availableDayTimes. The coordinator first decides whether a
    // free user may open this day on the current tab, then maps the position to an astronomy index
    // and point. If either lookup fails, free users get the paywall and premium users get nothing.
    private fun pickChartDayData(index: Int) {
        val time = stateUi.value.availableDayTimes.getOrNull(index) ?: return
        if (daySelectionCoordinator.shouldBlockFreeUserSelection(stateUi.value.selectedTab, index, time, stationLatitude(), stationLongitude())) {
            openPaywall("restricted_daily_tab_date")
            returnToToday()
            return
        }
        // On the overview tab the overview loads before the astronomy lookup, so it runs even if
        // that lookup then fails.
        if (stateUi.value.selectedTab == DetailTabs.OVERVIEW) {
            changeOverviewData(time)
        }
        val resolvedAstroIndex = daySelectionCoordinator.resolveAstronomyIndex(
            request = DaySelectionRequest.ByGlobalTimeIndex(index),
            latitude = stationLatitude(),
            longitude = stationLongitude()
        ) ?: run {
            if (!isPremium) {
                openPaywall("restricted_daily_tab_date")
                returnToToday()
            }
            return
        }
        val resolvedAstronomy = daySelectionCoordinator.resolveAstronomy(
            astronomyIndex = resolvedAstroIndex,
            latitude = stationLatitude(),
            longitude = stationLongitude()
        ) ?: run {
            if (!isPremium) {
                openPaywall("restricted_daily_tab_date")
                returnToToday()
            }
            return
        }
        handleDaySelectionWithChunkLoading(
            astronomy = resolvedAstronomy,
            astronomyIndex = resolvedAstroIndex,
            restrictedDayEntryPoint = "restricted_daily_tab_date",
            onChunkLoaded = { astronomyIndex ->
                val monthTime = stateUi.value.astronomyMonthsData.getOrNull(astronomyIndex)?.time
                if (monthTime != null) {
                    stateUi.value.availableDayTimes.indexOfFirst { checkTimesEquality(it, monthTime) }.takeIf { it >= 0 }
                }
                updateChartData(astronomyIndex)
                obtainState {
                    copy(
                        snappedIndex = astronomyIndex,
                    )
                }
            },
            onNoChunkNeeded = {
                obtainState {
                    copy(
                        snappedIndex = resolvedAstroIndex
                    )
                }
            }
        )
        // Premium picks also warm neighbouring data: the adjacent astronomy chunk, the wave chunk
        // when waves are shown in detail view, and the overview chunk on the overview tab. Any
        // exception here is ignored.
        if (isPremium) {
            try {
                val astroDate = apiDateTimeParser.apiDateKey(resolvedAstronomy.time)?.let { apiDate ->
                    runCatching { LocalDate.parse(apiDate) }.getOrNull()
                }
                if (astroDate != null) {
                    prefetchAdjacentChunkIfNeeded(astroDate)
                    if (stateUi.value.selectedTab == DetailTabs.WAVE && !stateUi.value.isListView) {
                        val station = stateUi.value.station
                        val chunkIndex = dataChunkManager.getChunkForDate(astroDate, stationReferenceDate())
                        if (station != null && chunkIndex != null) fetchWaveChunkInBackgroundIfNeeded(station, chunkIndex, true)
                    }
                    // Prefetch the overview chunk for the newly selected day.
                    if (stateUi.value.selectedTab == DetailTabs.OVERVIEW) {
                        val station = stateUi.value.station
                        val lat = station?.latitude
                        val lng = station?.longitude
                        if (station != null && lat != null && lng != null) {
                            viewModelScope.launch(Dispatchers.IO) {
                                overviewLoadCoordinator.prefetchChunkForTime(
                                    lat = lat,
                                    lng = lng,
                                    stationId = station.id,
                                    time = resolvedAstronomy.time,
                                    isOnline = networkConnectivityManager.isNetworkAvailable(),
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) { /* ignore */ }
        }
        // OnDisposeScrollerState does nothing in sendEvent.
        sendEvent(DetailEvent.OnDisposeScrollerState)
    }

    // Fetches a chunk for targetDate through launchOnIO by wrapping the suspend overload in a
    // flow. The result is applied only if it belongs to the station captured at the start.
    // Predictions and extremes come from all cached chunks when there are any. onChunkLoaded then
    // gets the astronomyMonthsData index whose date key equals targetDate in ISO form, and is not
    // called when no point matches.
    private fun loadChunkAndUpdateState(
        targetDate: LocalDate,
        chunkIndex: Int,
        onChunkLoaded: (Int) -> Unit
    ) {
        val station = stateUi.value.station ?: return
        if (!networkConnectivityManager.isNetworkAvailable()) {
            obtainState {
                copy(
                    isLoadingDailyTideInfo = false
                )
            }
            return
        }
        launchOnIO(
            showLoading = false,
            action = {
                flow {
                    loadChunkAndUpdateState(station, chunkIndex, this)
                }
            },
            onSuccess = { fetchedChunk ->
                if (fetchedChunk.id == station.id) {
                    // A matching chunk also clears the station loading flag.
                    isLoadingStation = false
                    val cachedChunks = station.id?.let { dataChunkManager.getCachedData(it) }
                    obtainState {
                        copy(
                            station = (this.station ?: fetchedChunk).copy(
                                predictionPoints = cachedChunks?.predictionPoints ?: fetchedChunk.predictionPoints,
                                extremePoints = cachedChunks?.extremePoints ?: fetchedChunk.extremePoints,
                            ),
                            isLoadingDailyTideInfo = false
                        )
                    }
                    val astronomyIndex = stateUi.value.astronomyMonthsData.indexOfFirst {
                        apiDateTimeParser.apiDateKey(it.time) == targetDate.toString()
                    }
                    if (astronomyIndex >= 0) onChunkLoaded(astronomyIndex)
                }
            },
            onError = {
                // Fall back to the cached station when the chunk fetch fails.
                isLoadingStation = false
                loadStationFromCache()
                obtainState {
                    copy(
                        isLoadingDailyTideInfo = false
                    )
                }
            }
        )
    }



    // Fetches the chunk, stores it and marks it fetched when the station has an id, then emits the
    // raw chunk result as the flow's only value.
    private suspend fun loadChunkAndUpdateState(
        station: Station,
        chunkIndex: Int,
        collector: FlowCollector<Station>,
    ) {
        val chunkResult = getStationUseCase.fetchChunk(station, chunkIndex)
        val stationId = station.id
        if (stationId != null) {
            dataChunkManager.storeChunkData(
                stationId,
                chunkResult.astronomyPoints.orEmpty(),
                chunkResult.extremePoints.orEmpty(),
                chunkResult.predictionPoints.orEmpty(),
            )
            dataChunkManager.markChunkAsFetched(stationId, chunkIndex)
        }
        collector.emit(chunkResult)
    }

    /**
     * Handles selection of a day from the calendar.
     */
    private fun pickCalendarDayData(astronomy: AstronomyPoint) {
        val index =
            stateUi.value.astronomyMonthsData.indexOfFirst {
                checkTimesEquality(
                    it.time,
                    astronomy.time,
                )
            }.takeIf { it >= 0 }
                ?: run {
                    val selectedDateKey = apiDateTimeParser.apiDateKey(astronomy.time)
                    stateUi.value.astronomyMonthsData
                        .indexOfFirst {
                            apiDateTimeParser.apiDateKey(it.time) == selectedDateKey
                        }.takeIf { it >= 0 }
                        ?: run {
                            if (!isPremium) {
                                openPaywall("restricted_month_tab_date")
                            }
                            return
                        }
                }
        val clickedItem = stateUi.value.astronomyMonthsData[index]

        if (!isPremium) {
            val weekData = stateUi.value.astronomyWeekData
            val weekIndex =
                weekData.indexOfFirst {
                    checkTimesEquality(
                        it.time,
                        clickedItem.time,
                    )
                }
            if (weekIndex < 0) {
                openPaywall("restricted_month_tab_date")
                return
            }
        }

        obtainState {
            it.copy(
                jumpToToday = false,
            )
        }
        pickSolunarData(astronomy)
    }

    /**
     * Handles selection of a day from the picker.
     */
    private fun pickSolunarData(astronomy: AstronomyPoint) {
        val dataIndex =
            stateUi.value.astronomyMonthsData.indexOfFirst {
                checkTimesEquality(
                    it.time,
                    astronomy.time,
                )
            }.takeIf { it >= 0 }
                ?: run {
                    val selectedDateKey = apiDateTimeParser.apiDateKey(astronomy.time)
                    stateUi.value.astronomyMonthsData
                        .indexOfFirst {
                            apiDateTimeParser.apiDateKey(it.time) == selectedDateKey
                        }.takeIf { it >= 0 }
                        ?: run {
                            if (!isPremium) {
                                openPaywall("restricted_daily_tab_date")
                                returnToToday()
                            }
                            return
                        }
                }
        val selectedItem = stateUi.value.astronomyMonthsData[dataIndex]

        handleDaySelectionWithChunkLoading(
            selectedItem,
            dataIndex,
            "restricted_daily_tab_date",
            onChunkLoaded = { chunkIndex ->
                val pointIndex = chunkIndex.toInt()
                val detailPoint = stateUi.value.astronomyMonthsData.getOrNull(pointIndex)?.time
                if (detailPoint != null) {
                    stateUi.value.availableDayTimes.indexOfFirst {
                        checkTimesEquality(
                            it,
                            detailPoint,
                        )
                    }.takeIf { it >= 0 }
                        ?: run {
                            convertAstronomyIndexToAvailableTimesIndex(stateUi.value.snappedIndex)
                        }
                }

                stateUi.value.astronomyMonthsData.getOrNull(pointIndex)?.let {
                    // currentDayIndex is set to the picked point here, not to today.
                    obtainState { state ->
                        state.copy(astronomySelected = it, currentDayIndex = pointIndex)
                    }
                    updateChartData(pointIndex)
                }
                sendEvent(DetailEvent.OnChartDetail(pointIndex))
            },
        ) {
            val availableTimesIndex =
                stateUi.value.availableDayTimes.indexOfFirst {
                    checkTimesEquality(
                        it,
                        selectedItem.time,
                    )
                }.takeIf { it >= 0 }
                    ?: run {
                        convertAstronomyIndexToAvailableTimesIndex(stateUi.value.snappedIndex)
                    }

            sendEvent(DetailEvent.OnChartDetail(dataIndex))
        }
        sendEvent(DetailEvent.OnDisposeScrollerState)
    }

}
