package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState

class DetailViewModel(
    val getStationUseCase: GetStationUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    val dataChunkManager: DataChunkManager
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    var isPremium = false

    private val activeChunkFetches: MutableSet<String> = mutableSetOf()

    private fun fetchChunkInBackgroundIfNeeded(station: Station, chunkIndex: Int, showLoadingIndicator: Boolean) {
        // Stations without an id are never fetched.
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

        // The key is added before the coroutine starts, so a second call for the same station and
        // chunk made meanwhile returns at the check above.
        activeChunkFetches.add(fetchKey)

        // Show the loading state only when requested and only to premium users.
        if (showLoadingIndicator && !stateUi.value.isLoadingChunk && isPremium) {
            obtainState {
                copy(isLoadingChunk = true)
            }
        }

        // The fetch runs on IO; state changes in finally switch back to Main.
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
                // The chunk is marked only after its data is stored, so a fetch that throws leaves
                // it unmarked.
                dataChunkManager.markChunkAsFetched(stationId, chunkIndex)

                // Update UI state if cache contains data for the current station.
                syncStateWithCachedChunks(stationId)
            } catch (e: Exception) {
                // A failed fetch is ignored; the chunk stays unfetched.
            } finally {
                // Removal runs in finally, so a failed fetch frees its key and the chunk can be
                // requested again.
                activeChunkFetches.remove(fetchKey)
                // Stop showing loading if no active fetches remain
                if (showLoadingIndicator && activeChunkFetches.isEmpty()) {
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
        // Cached astronomy points overwrite the placeholders, so the list spans the whole window
        // even before any chunk has arrived.
        val mergedAstronomyPoints = dataChunkManager.mergePlaceholdersWithData(
            placeholders = base90DayPoints,
            cachedAstronomyPoints = cachedData?.astronomyPoints ?: emptyList()
        )
        val mergedAvailableTimes = getAvailableTimes(mergedAstronomyPoints)
        val mergedExtremePoints = cachedData?.extremePoints ?: emptyList()
        // The non-premium list is built from all cached extreme points, not only those for the
        // selected day.
        val mergedExtremePointsForNonPremium = getNonPremiumExtremePoints(mergedExtremePoints).toList()

        withContext(Dispatchers.Main) {
            val currentStation = stateUi.value.station
            // The user may have switched station while the fetch ran; results for another station
            // are dropped.
            if (currentStation?.id != stationId) return@withContext

            // Take up to 10 entries starting at the snapped index.
            val snappedIndex = stateUi.value.snappedIndex

            // With 95 points and snappedIndex 90 this takes indices 90..94; a snappedIndex at or
            // past the end gives an empty list.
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

            val resolvedSelection = resolveAstronomySelection(
                astronomyPoints = mergedAstronomyPoints,
                selectedTime = currentSelection?.time,
                fallbackSelection = stateUi.value.astronomySelected
            )

            val syncedExtremePointsDay = getExtremePointsByTime(
                extremePoints = cachedData?.extremePoints ?: emptyList(),
                selectedTime = resolvedSelection?.time
            ).toList()

            val syncedPredictionPointsDay = getPredictionsByTime(
                predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                selectedTime = resolvedSelection?.time
            ).toList()

            obtainState {
                copy(
                    station = currentStation.copy(
                        predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                        extremePoints = cachedData?.extremePoints ?: emptyList(),
                        astronomyPoints = mergedAstronomyPoints
                    ),
                    astronomySelected = resolvedSelection,
                    astronomyPointsDay = syncedAstronomyPointsDay,
                    astronomyMonthsData = mergedAstronomyPoints,
                    astronomyTimesMonthsData = mergedAvailableTimes,
                    availableTimesDay = syncedAvailableTimesDay,
                    extremePointsDay = syncedExtremePointsDay,
                    extremePointsDayNonPremium = mergedExtremePointsForNonPremium,
                    extremePointsMonthsData = mergedExtremePoints,
                    predictionPointsDay = syncedPredictionPointsDay,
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
            // A date at most two days after the chunk start prefetches the previous chunk; at most
            // two days before its end, the next one. The start check wins when both hold.
            targetDate <= chunkStart.plusDays(2) -> chunkIndex - 1
            targetDate >= chunkEnd.minusDays(2) -> chunkIndex + 1
            else -> null
        } ?: return

        // A station without an id compares as null, not false, so nothing is prefetched.
        if (targetStation.id?.let { dataChunkManager.isChunkFetched(it, adjacentChunkIndex) } == false) {
            // Prefetches never show the loading indicator.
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
                isOnCurrentDay = true
            )
        }

        val indexToBeSent = convertAstronomyIndexToAvailableTimesIndex(stateUi.value.currentDayIndex)
        sendEvent(DetailEvent.OnDayTimeSelected(indexToBeSent))
        sendEvent(DetailEvent.OnCurrentDayUpdated(stateUi.value.currentDayIndex))
    }

}
