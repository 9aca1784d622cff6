package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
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
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.DaySelectionCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getAstronomyCurrentDayIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.utils.InAppReviewManager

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
    internal var isLoadingStation = false
    internal var isPremium: Boolean = false
    // Evaluated once when the view model is built. Later login changes are not picked up by this
    // field.
    internal val isLoggedIn = isLoggedInUseCase()

    /**
     * Last connectivity value received from [NetworkConnectivityManager.getNetworkStatus];
     * `null` until the first emission.
     */
    internal var lastKnownNetworkStatus: Boolean? = null

    private var lastSavedRecentStationId: String? = null

    // LinkedHashMap keeps the keys in the order they were first inserted.
    internal val fetchedLongRangeSolunarData: MutableMap<String, Boolean> = LinkedHashMap()
    internal val longRangeSolunarAstronomyData: MutableMap<String, List<AstronomyPoint>> = LinkedHashMap()

    // Keys of fetches in flight or already done; written from several coroutines.
    private val activeChunkFetches: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    private val fetchedWaveChunks: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    internal val activeWeatherFetches: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    // Created lazily, and the lambdas read the current state and premium flag each time they run,
    // not values captured at construction.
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

    // Returns null until a station has been loaded into the state.
    private fun stationLatitude(): Double? = stateUi.value.station?.latitude

    private fun stationLongitude(): Double? = stateUi.value.station?.longitude

    // LocalDate.now() uses the device's default time zone, not the station's.
    private fun syncStationReferenceDate() {
        forecastWindow.setStationReferenceDate(LocalDate.now())
    }

    internal fun stationReferenceDate(): LocalDate = forecastWindow.referenceDate()

    // The current-day index is measured against the forecast window's reference date.
    private fun List<AstronomyPoint>.astronomyCurrentDayIndex(): Int =
        getAstronomyCurrentDayIndex(apiDateTimeParser, stationReferenceDate())

    // The first element holds the wave-tab dates and the second holds the overview-tab dates. Both
    // are filtered from the same input list, so callers depend on this order.
    private fun buildFilteredTabTimes(availableDayTimes: List<String>): Pair<List<String>, List<String>> =
        tabDateListPolicy.filterForTab(DetailTabs.WAVE, availableDayTimes) to
            tabDateListPolicy.filterForTab(DetailTabs.OVERVIEW, availableDayTimes)

    init {
        viewModelScope.launch {
            networkConnectivityManager.networkStatus
                .catch { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // A failing status flow ends with one offline value instead of crashing the
                    // collector. Cancellation is rethrown so that cancelling the scope still stops
                    // collection.
                    emit(false)
                }.collect { isConnected ->
                    val wasOffline = lastKnownNetworkStatus == false
                    lastKnownNetworkStatus = isConnected
                    // Sent on every emission, including repeated values, so the state always
                    // reflects the latest status.
                    submitAction(DetailEvent.InternetStatusChanged(available = isConnected))
                    if (wasOffline && isConnected) {
                        // A separate coroutine keeps the collector free to handle later status
                        // changes while it waits for authentication.
                        viewModelScope.launch {
                            // Suspends until the authentication flow emits true. If that never
                            // happens, the reconnect hook never runs.
                            authRepository.isAuthenticated.first { it }
                            offlineDownloadReviewTriggerManager.onInternetReconnectedAfterOffline()
                        }
                    }
                }
        }
    }

}
