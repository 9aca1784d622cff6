package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.review.UnlimitedStationAccessReviewTriggerManager
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

@HiltViewModel
class DetailViewModel
@Inject
constructor(
    @param:ApplicationContext
    @get:VisibleForTesting
    internal val context: Context,
    internal val stationCacheManager: StationCacheManager,
    private val unlimitedStationAccessReviewTriggerManager: UnlimitedStationAccessReviewTriggerManager,
    internal val apiDateTimeParser: ApiDateTimeParser,
    private val tabDateListPolicy: TabDateListPolicy,
    private val wavePointFilter: WavePointFilter,
    internal val dataChunkManager: DataChunkManager,
    private val networkConnectivityManager: NetworkConnectivityManager,
    internal val getRecentStationsUseCase: GetRecentStationsUseCase,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {
    override fun createInitialState(): DetailState = DetailState()

    internal suspend fun checkIfOutdated(
        station: Station,
        stationData: Station,
    ): Boolean {
        // Every early exit and every failure reports "not outdated", so true is returned only when
        // the cache check itself confirms it.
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
        // A failing cache check is treated the same as fresh data rather than surfacing an error.
        return try {
            stationCacheManager.isStationOutdated(cachedStation)
        } catch (e: Exception) {
            false
        }
    }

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
        val filteredWavePoints = wavePointFilter.filterPointsToWindow(provideWavePoints)

        val mergedAstronomyPoints =
            stationData.id?.let { stationId ->
                val fullCachedData = dataChunkManager.getCachedData(stationId)
                // Prefer non-empty cached astronomy data, otherwise use the points that have a sunrise
                val validAstronomy =
                    fullCachedData?.astronomyPoints?.takeIf { it.isNotEmpty() }
                        ?: astronomyPoints.filter { point -> point.sunrise.isNotEmpty() }

                // With no usable astronomy data, the raw points are kept as they are, without
                // placeholders.
                if (validAstronomy.isEmpty()) {
                    astronomyPoints
                } else {
                    // Fill the date range with placeholders and overlay the real data
                    val placeholders = dataChunkManager.generatePlaceholderAstronomyPoints(stationReferenceDate())
                    dataChunkManager.mergePlaceholdersWithData(placeholders, validAstronomy)
                }
            } ?: astronomyPoints
        // The incoming index points into the raw astronomy points, but the state holds the merged
        // list, so the selection is carried over by matching date keys. When the index is out of
        // range or its date is absent from the merged list, the current day's index is used
        // instead.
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
        val availableTimes = getAvailableTimes(mergedAstronomyPoints)
        val currentDayIndex = astronomyCurrentDayIndex(mergedAstronomyPoints)
        // The filtered tab dates also decide which wave cards are generated below.
        val (tabDates, tabTimes) = buildFilteredTabTimes(availableTimes)

        val monthlyWaveCards =
            generateMonthlyWaveCards(
                context = context,
                allPoints = filteredWavePoints,
                tabDates = tabDates,
                referenceDate = stationReferenceDate(),
            )

        obtainState {
            val isFavorite = stationData.isFavorite ?: false
            copy(
                selectedTabIndex = markSafeSelectedTabIndex,
                waveCards = monthlyWaveCards,
                downloadStatus = downloadStatus,
                isDataOutdated = isOutdated,
                currentStation = stationData.copy(astronomyPoints = mergedAstronomyPoints),
                currentTab =
                    if (markSafeSelectedTabIndex in mergedAstronomyPoints.indices) {
                        mergedAstronomyPoints[markSafeSelectedTabIndex]
                    } else {
                        null
                    },
                // Up to ten days starting at the selected tab
                visibleAstronomyPoints =
                    when {
                        // Shows at most ten days from the selected tab. For example, with 30
                        // merged points and index 25 the window is 25..29 (five days), and an
                        // index of 30 or more gives an empty list.
                        mergedAstronomyPoints.size > markSafeSelectedTabIndex + 10 ->
                            mergedAstronomyPoints.subList(markSafeSelectedTabIndex, markSafeSelectedTabIndex + 10)
                        mergedAstronomyPoints.size > markSafeSelectedTabIndex ->
                            mergedAstronomyPoints.subList(markSafeSelectedTabIndex, mergedAstronomyPoints.size)
                        else -> emptyList()
                    },
                astronomyPoints = mergedAstronomyPoints,
                tabDates = tabDates,
                astronomyTimes = availableTimes,
                tabTimes = tabTimes,
                isFavorite = isFavorite,
                tabTitle =
                    stationData.title?.let {
                        it.capitalizeEachWord()
                    } ?: "Title",
                selectedExtremePoints =
                    getExtremePointsByTime(
                        extremePoints,
                        latitude = stationData.latitude,
                        longitude = stationData.longitude,
                    ).toList(),
                visibleExtremePoints = getNonPremiumExtremePoints(extremePoints).toList(),
                allExtremePoints = extremePoints,
                selectedPredictionPoints =
                    getPredictionsByTime(
                        predictionPoints,
                        latitude = stationData.latitude,
                        longitude = stationData.longitude,
                    ).toList(),
                waveDailyPoints = filteredWavePoints,
                firstAstronomyDayIndex = currentDayIndex,
                tabTimesGrid = tabDateListPolicy.nonPremiumDayTimes(availableTimes, markSafeSelectedTabIndex),
            )
        }

        // Register fetched wave chunks
        stationData.id?.let { stationId ->
            markWaveChunksAsFetched(stationId, filteredWavePoints)
        }

        // Save station to recent stations
        saveRecentStation(stationData)

        // Blank IDs are excluded from the review eligibility check, as well as missing ones.
        stationData.id?.takeIf { it.isNotBlank() }?.let { stationId ->
            if (unlimitedStationAccessReviewTriggerManager.onStationViewedAndCheckEligibility(stationId)) {
                sendEffect(DetailEffect.RequestInAppReviewForUnlimitedStationAccess)
            }
        }

        // Returns the remapped index so the caller can keep its selection aligned with the merged
        // list.
        return markSafeSelectedTabIndex
    }

    /**
     * ID of the station that was last saved to recent stations.
     */
    private var lastSavedRecentStationId: String? = null

    // Only back-to-back repeats of the same station are skipped. Switching A, B, A saves A twice.
    private fun saveRecentStation(station: Station) {
        val stationId = station.id ?: return

        // Skip if this is the same station as last time
        if (stationId == lastSavedRecentStationId) return
        // The ID is recorded before the save runs, so a save that fails is not retried until a
        // different station has been saved in between.
        lastSavedRecentStationId = stationId

        // Save in background (fire and forget)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                stationCacheManager.saveRecentStation(station)
            } catch (e: Exception) {
                // Don't crash if saving fails
            }
        }
    }

    /**
     * Load recent stations in the background.
     */
    private fun loadRecentStations() {
        viewModelScope.launch(Dispatchers.IO) {
            val recentStations =
                try {
                    // Only the first emission is taken. A flow that completes empty yields an
                    // empty list, the same as a failure does.
                    getRecentStationsUseCase()
                        .firstOrNull() ?: emptyList()
                } catch (e: Exception) {
                    // Don't crash if loading fails
                    emptyList()
                }
            // The list is loaded on the IO dispatcher, but state is only updated back on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                obtainState {
                    copy(
                        recentStations = recentStations,
                    )
                }
            }
        }
    }
}
