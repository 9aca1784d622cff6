package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.domain.usecases.getstation.DataChunkManager
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import java.time.LocalDate

class DetailViewModel(
    private val getWaveUseCase: GetWaveUseCase,
    private val networkConnectivityManager: NetworkConnectivityManager,
    internal val overviewLoadCoordinator: OverviewLoadCoordinator,
    private val tabDateListPolicy: TabDateListPolicy,
    internal val apiDateTimeParser: ApiDateTimeParser,
    internal val dataChunkManager: DataChunkManager,
) : BaseViewModel<DetailState, DetailEffect, DetailEvent>() {

    internal var isPremium = false

    private val activeChunkFetches = mutableSetOf<String>()
    private val fetchedWaveChunks = mutableSetOf<String>()

    private fun handleChartScrollNearItem(astronomyIndex: Int) {
        // Chunked chart loading runs only for premium users in list view; other cases keep the
        // data already loaded.
        if (stateUi.value.selectedTab != DetailTabs.CHART || !stateUi.value.isListView || !isPremium) return

        val nearItem = stateUi.value.astronomyMonthsData.getOrNull(astronomyIndex) ?: return
        val station = stateUi.value.station ?: return
        val dateStr = apiDateTimeParser.apiDateKey(nearItem.time) ?: return
        val localDate = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return

        val chunkIndex = dataChunkManager.getChunkForDate(localDate, stationReferenceDate()) ?: return

        fetchChunkInBackgroundIfNeeded(station, chunkIndex, showLoadingIndicator = true)
    }

    private fun handleOverviewScrollNearItem(dateIndex: Int) {
        if (stateUi.value.selectedTab != DetailTabs.OVERVIEW) return

        val selectableDates = tabDateListPolicy.filterForTab(
            DetailTabs.OVERVIEW,
            stateUi.value.availableDayTimes,
        )
        val nearDate = selectableDates.getOrNull(dateIndex) ?: return
        // Overview prefetch stops at dates outside the free range.
        if (!isOverviewDateUnlockedForFree(nearDate)) return

        val latitude = stationLatitude() ?: return
        val longitude = stationLongitude() ?: return
        // A missing station id is passed through as null, unlike latitude and longitude, which
        // abort.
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

    private fun fetchWaveChunkInBackgroundIfNeeded(station: Station, chunkIndex: Int, showLoadingIndicator: Boolean) {
        val stationId = station.id ?: return
        // The range is not used here; this only drops chunk indexes that have no date range before
        // any state changes.
        dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) ?: return
        if (isWaveChunkFetched(stationId, chunkIndex)) return
        if (!networkConnectivityManager.isNetworkAvailable()) return

        // This key format is shared with isWaveChunkFetched and markWaveChunksAsFetched, so
        // in-flight and completed chunks match; station "42", chunk 3 gives "42_wave_3".
        val fetchKey = "${stationId}_wave_$chunkIndex"
        // A second scroll into the same chunk while its request runs is ignored, so one chunk is
        // requested once at a time.
        if (fetchKey in activeChunkFetches) return
        activeChunkFetches.add(fetchKey)

        // Show the loading indicator when requested and not already shown
        if (showLoadingIndicator && !stateUi.value.isLoadingChunk && isPremium) {
            obtainState { copy(isLoadingChunk = true) }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The range is read again on the IO dispatcher because only the early check above
                // kept it.
                val dateRange = dataChunkManager.getChunkDateRange(chunkIndex, stationReferenceDate()) ?: return@launch

                val latitude = station.latitude ?: return@launch
                val longitude = station.longitude ?: return@launch

                getWaveUseCase(
                    latitude,
                    longitude,
                    dateRange.first.toString(),
                    dateRange.second.toString(),
                )
                    .catch { throwable ->
                        handleWaveFetchError(throwable)
                    }
                    .collect { waveData ->
                        handleWaveChunkLoadSuccess(stationId, waveData)
                    }
            } catch (e: Exception) {
                // The catch operator handles only upstream flow errors; anything thrown while
                // collecting, or before it, lands here, and the loading flag must still be
                // cleared.
                obtainState {
                    copy(isLoadingChunk = false)
                }
            } finally {
                // The key is freed even on failure or early return, so a later scroll can retry a
                // chunk that never completed.
                activeChunkFetches.remove(fetchKey)
            }
        }
    }

    /**
     * Only chunks recorded by markWaveChunksAsFetched count; an in-flight fetch is tracked
     * separately in activeChunkFetches.
     */
    private fun isWaveChunkFetched(stationId: String, chunkIndex: Int): Boolean = "${stationId}_wave_$chunkIndex" in fetchedWaveChunks

    /**
     * Points with no date or an unparseable date are skipped, and many points in one chunk add a
     * single key.
     */
    internal fun markWaveChunksAsFetched(stationId: String, waveDailyPoints: List<WaveDailyPoint>) {
        waveDailyPoints.forEach { point ->
            val dateStr = point.localDate ?: return@forEach
            val localDate = runCatching { LocalDate.parse(dateStr) }.getOrNull() ?: return@forEach
            val chunkIndex = dataChunkManager.getChunkForDate(localDate, stationReferenceDate())
                ?: return@forEach
            fetchedWaveChunks.add("${stationId}_wave_$chunkIndex")
        }
    }

    private companion object
}
