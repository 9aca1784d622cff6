package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.DaySelectionRequest
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

class DetailViewModel(
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val overviewLoadCoordinator: OverviewLoadCoordinator,
    private val apiDateTimeParser: ApiDateTimeParser,
    private val dataChunkManager: DataChunkManager,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    private companion object

    var isLoadingStation = false
    var isPremium: Boolean = false

    private fun handleDaySelectionWithChunkLoading(
        astronomy: AstronomyPoint,
        astronomyIndex: Int,
        restrictedDayEntryPoint: String,
        onChunkLoaded: (Int) -> Unit,
        onNoChunkNeeded: () -> Unit
    ) {
        // Free users may only pick days in astronomyWeekData; any other day opens the paywall and
        // resets to today before any state changes.
        if (!isPremium) {
            val isFreeWeekDay = stateUi.value.astronomyWeekData.any { checkTimesEquality(it.time, astronomy.time) }
            if (!isFreeWeekDay) {
                openPaywall(restrictedDayEntryPoint)
                returnToToday()
                return
            }
        }

        // isChunkLoading is set before the chunk check; every path below must clear it, either in
        // the else branch or inside loadChunkAndUpdateState.
        obtainState {
            copy(
                selectedAstro = astronomy,
                selectedAstroIndex = astronomyIndex,
                isChunkLoading = true,
            )
        }
        changePredictionDayData(astronomy.time)
        changeExtremePointsData(astronomy.time)
        changeWeatherData(astronomy.time)

        // Uses the API date key when it parses as an ISO date; otherwise it falls back to the base
        // date plus the index, so index 3 gives the base date plus three days.
        val selectedDate = apiDateTimeParser.apiDateKey(astronomy.time)?.let { apiDate ->
            runCatching { LocalDate.parse(apiDate) }.getOrNull()
        } ?: dataChunkManager.getBaseDate(stationReferenceDate())
            .plusDays(astronomyIndex.toLong())

        val chunkForDate = dataChunkManager.getChunkForDate(selectedDate, stationReferenceDate())

        // Load the chunk for the selected date when it has not been fetched yet
        if (isPremium && chunkForDate != null &&
            stateUi.value.station?.id?.let { !dataChunkManager.isChunkFetched(it, chunkForDate) } == true &&
            networkConnectivityManager.isNetworkAvailable()) {
            // Here onChunkLoaded runs later, after the fetch succeeds, and not at all if the fetch
            // fails or the date is not found.
            loadChunkAndUpdateState(selectedDate, chunkForDate, onChunkLoaded)
        } else {
            obtainState {
                copy(
                    isChunkLoading = false
                )
            }
            // Unlike onChunkLoaded, this callback runs synchronously, before
            // handleDaySelectionWithChunkLoading returns.
            onNoChunkNeeded()
        }
    }

    private fun pickChartDayData(index: Int) {
        val time = stateUi.value.availableDayTimes.getOrNull(index) ?: return
        // The free-user check runs before any state or overview data is changed, so a blocked pick
        // leaves the current day intact.
        if (daySelectionCoordinator.shouldBlockFreeUserSelection(stateUi.value.selectedTab, index, time, stationLatitude(), stationLongitude())) {
            openPaywall("restricted_daily_tab_date")
            returnToToday()
            return
        }
        if (stateUi.value.selectedTab == DetailTabs.OVERVIEW) {
            changeOverviewData(time)
        }
        // If the index cannot be resolved, free users get the paywall, while premium users keep
        // the current selection without notice.
        val resolvedAstroIndex = daySelectionCoordinator.resolveAstronomyIndex(
            request = DaySelectionRequest.ByGlobalTimeIndex(index),
            stationLatitude = stationLatitude(),
            stationLongitude = stationLongitude()
        ) ?: run {
            if (!isPremium) {
                openPaywall("restricted_daily_tab_date")
                returnToToday()
            }
            return
        }
        val resolvedAstronomy = daySelectionCoordinator.resolveAstronomy(
            selectedAstroIndex = resolvedAstroIndex,
            stationLatitude = stationLatitude(),
            stationLongitude = stationLongitude()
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
                        selectedAstroIndex = astronomyIndex,
                    )
                }
            },
            onNoChunkNeeded = {
                obtainState {
                    copy(
                        selectedAstroIndex = resolvedAstroIndex
                    )
                }
            }
        )
        // Prefetching is only for premium users, and any exception is swallowed so
        // OnDisposeScrollerState is still sent.
        if (isPremium) {
            try {
                val astroDate = apiDateTimeParser.apiDateKey(resolvedAstronomy.time)?.let { apiDate ->
                    runCatching { LocalDate.parse(apiDate) }.getOrNull()
                }
                if (astroDate != null) {
                    prefetchAdjacentChunkIfNeeded(astroDate)
                    // The wave chunk is only fetched for the chart view, not the list view.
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
                            // Coordinates are captured before launching, but network availability
                            // is read on the IO thread when the coroutine runs.
                            viewModelScope.launch(Dispatchers.IO) {
                                overviewLoadCoordinator.prefetchChunkForTime(
                                    latitude = lat,
                                    longitude = lng,
                                    stationId = station.id,
                                    timeStr = resolvedAstronomy.time,
                                    isNetworkAvailable = networkConnectivityManager.isNetworkAvailable(),
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) { /* ignore */ }
        }
        sendEvent(DetailEvent.OnDisposeScrollerState)
    }

    private fun loadChunkAndUpdateState(
        targetDate: LocalDate,
        chunkIndex: Int,
        onChunkLoaded: (Int) -> Unit
    ) {
        val station = stateUi.value.station ?: return
        // Network is checked again because this may be reached after the caller's check; when
        // offline, only the chunk loading flag is cleared.
        if (!networkConnectivityManager.isNetworkAvailable()) {
            obtainState {
                copy(
                    isChunkLoading = false
                )
            }
            return
        }
        // isLoading is false because isChunkLoading serves as the indicator for chunk fetches.
        launchOnIO(
            isLoading = false,
            block = {
                flow {
                    emit(dataChunkManager.fetchChunk(station, chunkIndex))
                }
            },
            onSuccess = { fetchedChunk ->
                if (fetchedChunk.id == station.id) {
                    isLoadingStation = false
                    obtainState {
                        copy(
                            station = fetchedChunk,
                            isChunkLoading = false
                        )
                    }
                    // LocalDate.toString yields yyyy-MM-dd, so this matches only if apiDateKey
                    // returns the same format; when nothing matches, onChunkLoaded is skipped.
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
                        isChunkLoading = false
                    )
                }
            }
        )
    }

}
