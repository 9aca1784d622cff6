package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.station.Station
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

// Offline-cache hydration: populates the overview cache store, updates station
// state and wave data, selects the current day, and marks loading done.
internal suspend fun DetailViewModel.loadStationFromCacheAction(
    offlineOverviewByDate: Map<String, OverviewData>,
    cachedStation: Station,
    index: Int,
    downloadStatus: DownloadStatus,
    isOutdated: Boolean,
    offlineWavePoints: List<WaveDailyPoint>,
) {
    // Filled before the overview refresh at the end of this function, so that refresh runs after
    // the offline data is stored.
    overviewLoadCoordinator.putOfflineCache(stationId, offlineOverviewByDate)
    val todayIdx = updateStationState(cachedStation, index, downloadStatus, isOutdated)
    val m = this
    val wavePoints =
        offlineWavePoints
    obtainState { state ->
        val dayTimes = (m.stateUi.value as DetailState).availableDayTimes
        val visible = m.filterWavePointsToForecastWindow(wavePoints)
        state.copy(
            wavePoints = visible,
            waveMonthlyDays =
                generateMonthlyWaveCards(
                    context = m.context,
                    waveDailyPoints = visible,
                    availableDayTimes = m.getWaveAvailableTimes(dayTimes),
                    referenceDate = m.stationReferenceDate(),
                ),
            isPremium = m.isPremium,
            isDataLoaded = true,
        )
    }
    // Prefers the station already in state after updateStationState, falling back to the cached
    // station's points.
    val stationPoints = (stateUi.value as DetailState).station?.astronomyPoints
        ?: cachedStation.astronomyPoints
    // Null when there are no points or todayIdx is out of range; weather and overview get null,
    // prediction and extremes get "".
    val dateStr = stationPoints?.getOrNull(todayIdx)?.time
    changeWeatherData(dateStr)
    changePredictionDayData(dateStr ?: "")
    changeExtremePointsData(dateStr ?: "")
    changeWaveData(cachedStation.latitude, cachedStation.longitude)
    changeOverviewData(dateStr)
    sendEvent(DetailEvent.OnCurrentDayUpdated(todayIdx))
    // The astronomy index is converted first because day-time selection uses the available-times
    // index.
    sendEvent(DetailEvent.OnDayTimeSelected(convertAstronomyIndexToAvailableTimesIndex(todayIdx)))
    // Cleared only after every refresh and event above.
    isLoadingStation = false
}
