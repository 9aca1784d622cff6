package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.data.cache.StationCacheManager
import nextstack.org.domain.repositories.AuthRepository
import nextstack.org.domain.usecases.getpremiumstatus.GetPremiumStatusUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

@Suppress("TooManyFunctions")
internal class DetailViewModel(
    private val stationId: String,
    private val getPremiumStatusUseCase: GetPremiumStatusUseCase,
    private val context: Context,
    private val stationCacheManager: StationCacheManager,
    private val authRepository: AuthRepository,
    private val apiDateTimeParser: ApiDateTimeParser,
    private val isLoggedIn: Boolean,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>(initialState = DetailState()) {
    private companion object

    // Track if we're currently loading to prevent multiple requests
    private var isLoadingStation = false

    // Cache premium status from suspend call
    private var isPremium = false

    /**
     * Load station from the local cache only.
     * @param isRefresh If true, loads even when a load is already in progress
     */
    private fun loadStationFromCache(isRefresh: Boolean) {
        if (isLoadingStation && !isRefresh) {
            return
        }

        // Snapshot the current UI state before launching, so the restore logic below sees what was
        // on screen before this load replaces it.
        val previousStation = stateUi.value.station
        val previousStationId = previousStation?.id
        // A null id never counts as the same station, so a first load with no station shown falls
        // through to the current-day index.
        val isSameStation = previousStationId == stationId && previousStationId != null
        // -1 marks "no previous index"; the range check below rejects it.
        val previousDisplayedIndex = if (isSameStation) stateUi.value.snappedIndex else -1
        val previousSelectedTimeIso =
            if (isSameStation) {
                stateUi.value.astronomySelected?.time
            } else {
                null
            }

        // Cache and repository reads run on IO; every state change switches back to Main first.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Cache premium status for this coroutine
                isPremium = getPremiumStatusUseCase().firstOrNull()?.let { it is PremiumStatus.Premium } ?: false

                val cachedStation = stationCacheManager.getCachedStationById(stationId)
                if (cachedStation == null) {
                    withContext(Dispatchers.Main) {
                        showMissingStation(this@DetailViewModel)
                    }
                    // Ends the coroutine with only the missing-station state applied; nothing
                    // below runs.
                    return@launch
                }

                // Only a logged-in user is looked up; the stored id is the fallback when that lookup fails
                val currentUserId =
                    if (isLoggedIn) {
                        val userId =
                            try {
                                authRepository.getUser().first().id
                            } catch (_: Exception) {
                                authRepository.getStoredUserId()
                            }
                        // Both a not-logged-in user and a failed lookup with no stored id resolve
                        // to the same placeholder id.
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

                syncStationReferenceDate()

                // Calculate the initial pager index
                val calculatedInitialIndex =
                    when {
                        // Restores the selection in order: exact time match, then any entry on the
                        // same day, then the current day. For example, if 10:00 is gone but 14:00
                        // that day exists, 14:00 is chosen.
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
                        // The old index is reused only while it still fits the new list; a shorter
                        // list falls back to the current day.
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
                        // A read failure here counts as no data, so it is reported as missing
                        // offline data rather than taking the general failure path.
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

                // Flags a download marked SUCCESS whose wave points or high/low overview came back
                // empty.
                val hasMissingOfflineData =
                    downloadStatus == DownloadStatus.SUCCESS &&
                        !hasRequiredData

                withContext(Dispatchers.Main) {
                    applyLoadedStation(
                        cachedHiLoList = cachedHiLoList,
                        cachedStation = cachedStation,
                        calculatedInitialIndex = calculatedInitialIndex,
                        downloadStatus = downloadStatus,
                        hasMissingOfflineData = hasMissingOfflineData,
                        offlineWavePoints = offlineWavePoints,
                    )
                }
            } catch (_: Exception) {
                // Any failure leaves premium status off.
                isPremium = false
                withContext(Dispatchers.Main) {
                    showLoadFailure(this@DetailViewModel)
                }
            }
        }
    }
}
