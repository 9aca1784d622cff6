package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.FlowCollector
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards

/**
 * Collect wave chunks from repository flow and merge with existing data in UI state.
 * New points are merged into the existing ones, deduplicated by time and capped to the
 * forecast window.
 */
internal class WaveChunkCollector(private val model: DetailViewModel, private val stationId: String) : FlowCollector<List<WaveDailyPoint>> {
    override suspend fun emit(value: List<WaveDailyPoint>) {
        // distinctBy keeps the first occurrence, so an existing point wins over a new point with
        // the same time.
        val merged = (model.stateUi.value.waveDailyPoints + value)
            .distinctBy { it.time }
        // Capping after every merge keeps state inside the forecast window however many chunks
        // arrive.
        val capped = model.filterWavePointsToForecastWindow(merged)

        // The cards read availableDayTimes from state at emit time, not from this chunk.
        model.obtainState {
            copy(
                waveDailyPoints = capped,
                waveMonthlyPoints = model.context.generateMonthlyWaveCards(
                    capped,
                    model.getWaveAvailableTimes(model.stateUi.value.availableDayTimes),
                    model.stationReferenceDate(),
                ),
                isLoadingChunk = false,
            )
        }

        // Mark as fetched with the filtered range (only what was actually stored)
        val fetchedRange = model.filterWavePointsToForecastWindow(value)
        model.markWaveChunksAsFetched(stationId, fetchedRange)
    }
}
