package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

@HiltViewModel
class DetailViewModel @Inject constructor(
    private val getStationUseCase: GetStationUseCase,
    private val stationCacheManager: StationCacheManager,
    private val networkConnectivityManager: NetworkConnectivityManager,
    private val overviewLoadCoordinator: OverviewLoadCoordinator
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {
    private var isPremium = false
    /**
     * Keyed by station id; the flag map records fetch completion separately from the points, since
     * a station can have been fetched with an empty list.
     */
    private val longRangeSolunarAstronomyData = mutableMapOf<String, List<AstronomyPoint>>()
    private val fetchedLongRangeSolunarData = mutableMapOf<String, Boolean>()

    fun applyOverviewData(data: OverviewData) {
        // Data counts as present when it has at least one hour or a current value; otherwise it is
        // dropped and the unavailable message is shown.
        val hasData = data.hours.isNotEmpty() || data.current != null
        obtainState {
            it.copy(
                overviewData = if (hasData) data else null,
                isLoadingOverview = false,
                showOverviewUnavailable = !hasData
            )
        }
    }

    private fun clearOverviewCache() {
        overviewLoadCoordinator.clear()
        obtainState {
            // The unavailable flag is reset too, so clearing never leaves the unavailable message
            // on screen.
            it.copy(
                isLoadingOverview = false,
                overviewData = null,
                showOverviewUnavailable = false
            )
        }
    }

    private fun updateListViewState() {
        // The toggled value is computed before the update, so the long-range fetch below runs only
        // when switching into list view.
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

    private fun fetchLongRangeForSolunarListView() {
        val station = stateUi.value.station ?: return
        val stationId = station.id ?: return
        // Once a station id is flagged, every later call reuses the in-memory points and never
        // refetches for that id; the flag is set only after the map holds that id's points.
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
                        isLoadingSolunarData = false
                    )
                }
            } else {
                obtainState { it.copy(isLoadingSolunarData = false) }
            }
            return
        }

        // Loading state for the SOLUNAR list view
        obtainState { it.copy(isLoadingSolunarData = true) }

        if (networkConnectivityManager.isNetworkAvailable()) {
            launchOnIO(shouldCancelPrevious = false, {
                getStationUseCase.fetchLongRangeAstronomyData(station)
            }, { stationWith90Days ->
                val solunarPoints = stationWith90Days.astronomyPoints ?: emptyList()
                // Missing points become an empty list, so an empty result still counts as fetched
                // for this station.
                longRangeSolunarAstronomyData[stationId] = solunarPoints
                fetchedLongRangeSolunarData[stationId] = true
                val times = getAvailableTimes(solunarPoints)
                obtainState {
                    it.copy(
                        station = station.copy(astronomyPoints = solunarPoints),
                        availableDayTimes = times,
                        astronomyMonthsData = solunarPoints,
                        isLoadingSolunarData = false
                    )
                }
            }, {
                val sid = station.id
                if (sid != null) {
                    // Fetch failed — fall back to the cached station
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            val cachedStation = stationCacheManager.getCachedStationById(sid)
                            if (cachedStation != null && cachedStation.astronomyPoints != null) {
                                val pts = cachedStation.astronomyPoints ?: emptyList()
                                // The map writes, the flag and the state update all run on Main,
                                // because the maps are plain mutable maps.
                                withContext(Dispatchers.Main) {
                                    longRangeSolunarAstronomyData[sid] = pts
                                    fetchedLongRangeSolunarData[sid] = true
                                    val times = getAvailableTimes(pts)
                                    obtainState { st ->
                                        st.copy(
                                            station = st.station?.copy(astronomyPoints = pts),
                                            availableDayTimes = times,
                                            astronomyMonthsData = pts,
                                            isLoadingSolunarData = false
                                        )
                                    }
                                }
                            } else {
                                obtainState { it.copy(isLoadingSolunarData = false) }
                            }
                        } catch (e: Exception) {
                            obtainState { it.copy(isLoadingSolunarData = false) }
                        }
                    }
                } else {
                    obtainState { it.copy(isLoadingSolunarData = false) }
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
                                    isLoadingSolunarData = false
                                )
                            }
                        }
                    } else {
                        obtainState { it.copy(isLoadingSolunarData = false) }
                    }
                } catch (e: Exception) {
                    obtainState { it.copy(isLoadingSolunarData = false) }
                }
            }
        }
    }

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
            // The selected point takes precedence; otherwise the snapped day is used, and an
            // out-of-range index passes null.
            val targetTime = stateUi.value.astronomySelected?.time
                ?: stateUi.value.availableDayTimes.getOrNull(stateUi.value.snappedIndex)
            changeOverviewData(targetTime)
        }
    }

    private fun showDetailView() {
        obtainState { it.copy(isListView = false) }
    }

    private fun updateChartData(index: Int) {
        // An out-of-range index falls back to the snapped index; if that is out of range too,
        // nothing changes.
        if (index in 0..<stateUi.value.astronomyMonthsData.size) {
            val targetAstronomyPoint = stateUi.value.astronomyMonthsData[index]

            // Update astronomySelected
            obtainState {
                it.copy(
                    astronomySelected = targetAstronomyPoint,
                )
            }

            // astronomySelected is set before the prediction, extreme-point and weather data
            // change, all for the same point's time.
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

    private fun pickChartDetailDayData(index: Int) {
        // An index outside the month data does nothing, not even the paywall check.
        if (index >= 0 && index < stateUi.value.astronomyMonthsData.size) {
            val targetAstronomyPoint = stateUi.value.astronomyMonthsData[index]

            // Check restriction for free users: only consider restricted if selected day is outside available week range
            if (!isPremium) {
                // A non-Premium user may pick a month day only if its time matches a day in the
                // week data; any other day opens the paywall and leaves the selection unchanged.
                val selectedInWeek = stateUi.value.astronomyWeekData.any { p ->
                    checkTimesEquality(p.time, targetAstronomyPoint.time)
                }
                if (!selectedInWeek) {
                    openPaywall(entryPoint = "restricted_month_tab_date")
                    return
                }
            }

            obtainState {
                // Also copies the current Premium flag into state alongside the new selection.
                it.copy(
                    isPremium = isPremium,
                    astronomySelected = targetAstronomyPoint,
                    currentMonthDayIndex = index
                )
            }

            // Called after the index is stored; the index is already in range here, so the
            // snapped-index fallback is not used.
            updateChartData(index)
            showDetailView()
        }
    }

}
