package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

/**
 * Drives the station detail screen. It loads the station and keeps the snapped day stable when the
 * same station is refreshed.
 */
class DetailViewModel(
    internal val getStationUseCase: GetStationUseCase,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    internal val apiDateTimeParser: ApiDateTimeParser,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {
    internal var isLoadingStation: Boolean = false
    /**
     * Only ever goes from false to true here. A later Free status never clears it.
     */
    internal var isPremium: Boolean = false

    private fun getStationDetails(
        station: Station,
        showLoadingBar: Boolean = true,
    ) {
        if (!networkConnectivityManager.isNetworkAvailable()) {
            // Offline: fall back to the cached station
            loadStationFromCache(force = false)
            // Returning here also skips the premium status fetch, so isPremium and isInitialized
            // stay unchanged while offline.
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
        // -1 marks "no preserved index" and forces the branch that computes the current day.
        val preservedIndex = if (isSameStation) stateUi.value.snappedIndex else -1
        val selectedTimeIso = if (isSameStation) stateUi.value.astronomySelected?.time else null

        launchOnIO(
            showLoading = false,
            { getStationUseCase(station) },
            doAfterFetchingData = { result ->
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
                            // Second fallback matches on calendar date, for when the refreshed
                            // points carry different times on the same day.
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
                    // Station and snappedIndex are written in one copy, so the index always
                    // belongs to the points it was computed from. For example, a preserved index
                    // of 5 with only 3 new points falls back to the current day.
                    obtainState {
                        copy(
                            station = result,
                            snappedIndex = snappedIndex,
                        )
                    }
                    // FINISHED is only sent when STARTED was, keeping the loading effects paired.
                    if (showLoadingBar) {
                        sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
                    }
                    isLoadingStation = false
                }
            },
            doOnGettingData = {
                if (showLoadingBar) {
                    // Ends loading the same way as the failure path and shows the cached station.
                    sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
                }
                isLoadingStation = false
                loadStationFromCache(force = false)
            },
            doOnFailure = {
                if (showLoadingBar) {
                    sendEffect(DetailEffect.Loading(LoadingStates.FINISHED))
                }
                isLoadingStation = false
                loadStationFromCache(force = false)
            },
        )

        launchOnIO(
            showLoading = false,
            { getPremiumStatusUseCase() },
            doAfterFetchingData = { status ->
                val hasPremiumNow = when (status) {
                    is PremiumStatus.Premium -> true
                    // The when is used as a value, so any new PremiumStatus subtype must be
                    // handled here to compile.
                    PremiumStatus.Free -> false
                }
                // Once premium, stays premium
                isPremium = isPremium || hasPremiumNow

                obtainState {
                    // isInitialized turns true only once a premium status has been received.
                    copy(
                        isPremium = this@DetailViewModel.isPremium,
                        isInitialized = true,
                    )
                }
            },
        )
    }
}
