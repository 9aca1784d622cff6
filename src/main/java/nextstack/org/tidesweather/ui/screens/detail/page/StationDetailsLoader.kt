package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

internal suspend fun DetailViewModel.loadStationDetails(
    stationData: Station,
    station: Station,
    index: Int,
    showLoading: Boolean,
) {
    // Falls back to the stored id when the user can't be fetched
    val userId = if (isLoggedIn) {
        // A stored id that is also null falls through to "unknown user", the same key used when
        // logged out.
        try {
            authRepository.getUser().first().id
        } catch (e: Exception) {
            authRepository.getStoredUserId()
        } ?: "unknown user"
    } else {
        "unknown user"
    }

    // A station without an id skips the lookup and counts as IDLE.
    val downloadStatus = stationData.id?.let { stationId ->
        DownloadStatus.loadForAnyUser(context, stationId, userId)
    } ?: DownloadStatus.IDLE

    // Only a successful download can be outdated; every other status leaves the flag false.
    val isOutdated = if (downloadStatus != DownloadStatus.SUCCESS) {
        false
    } else {
        checkIfOutdated(station, stationData)
    }

    // State, events and effects are issued on Main.
    withContext(Dispatchers.Main) {
        val finalIndex = updateStationState(stationData, index, downloadStatus, isOutdated)
        obtainState { it.copy(isPremium = isPremium) }
        // Read after updateStationState so its station's points win; stationData's are the
        // fallback.
        val currentState = stateUi.value as DetailState
        val astronomyPoints = currentState.station?.astronomyPoints
            ?: stationData.astronomyPoints
        // An index past the points gives a null date: weather and overview get null, the others an
        // empty string.
        val date = astronomyPoints?.getOrNull(finalIndex)?.time

        changeWeatherData(date)
        changePredictionDayData(date.orEmpty())
        changeExtremePointsData(date.orEmpty())
        changeWaveData(latitude = stationData.latitude, longitude = stationData.longitude)
        changeOverviewData(date)

        sendEvent(DetailEvent.OnCurrentDayUpdated(finalIndex))
        // Day selection uses the available-times index, not the astronomy index.
        val targetIndex = convertAstronomyIndexToAvailableTimesIndex(finalIndex)
        sendEvent(DetailEvent.OnDayTimeSelected(targetIndex))

        if (showLoading) {
            sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
        }
        // Cleared last, after every update and effect has been sent.
        isLoadingStation = false
    }
}
