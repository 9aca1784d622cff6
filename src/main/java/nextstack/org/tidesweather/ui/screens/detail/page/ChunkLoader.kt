package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.flow.FlowCollector
import nextstack.org.common.models.station.Station

internal suspend fun DetailViewModel.loadChunkAndUpdateState(
    station: Station,
    chunkIndex: Int,
    collector: FlowCollector<Station>,
) {
    val chunkResult = getStationUseCase.fetchChunk(station, chunkIndex)
    val stationId = station.id
    // Chunks of a station without an id are still emitted but never cached or marked fetched.
    if (stationId != null) {
        dataChunkManager.storeChunkData(
            stationId,
            chunkResult.astronomyPoints.orEmpty(),
            chunkResult.extremePoints.orEmpty(),
            chunkResult.predictionPoints.orEmpty(),
        )
        // Marked only after storing, so a failed store leaves the chunk unmarked.
        dataChunkManager.markChunkAsFetched(stationId, chunkIndex)
    }
    collector.emit(chunkResult)
}
