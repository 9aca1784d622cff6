package nextstack.org.domain.usecases.getstationdetails

import java.time.LocalDate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.domain.repositories.StationsRepository
import nextstack.org.domain.repositories.TidesRepository
import nextstack.org.domain.usecases.getstation.DataChunkManager

/**
 * Loads station details chunk by chunk.
 *
 * - Fetches only the current chunk if it has not been fetched yet
 * - Tracks which chunks have been fetched
 * - Merges cached data with placeholder scaffolds
 *
 * @property tidesRepository Data source for tide predictions, extremes, and astronomy
 * @property stationsRepository Data source for station details
 * @property dataChunkManager Manager for chunked data fetching
 */
internal class GetCurrentStationDetailsUseCaseImpl(
    private val tidesRepository: TidesRepository,
    private val stationsRepository: StationsRepository,
    private val dataChunkManager: DataChunkManager,
) : GetCurrentStationDetailsUseCase {

    /**
     * Each call emits exactly one Station, after any fetch for today's chunk has finished.
     */
    override suspend operator fun invoke(station: Station): Flow<Station> = flow {
        // Get current station from the repository, falling back to the given one
        val cachedStation = station.id?.let { stationsRepository.getStation(it).firstOrNull() } ?: station

        // Read once so the placeholders, the chunk index and the chunk's date range all use the
        // same day, even across midnight.
        val referenceDate = LocalDate.now()
        // Stations without an id all share the "unknown" chunk tracking and cache.
        val stationId = station.id ?: "unknown"

        // STEP 1: Always generate placeholders first
        val placeholders = dataChunkManager.generatePlaceholderAstronomyPoints(referenceDate)

        // Get current chunk index based on today's date
        val currentChunkIndex = dataChunkManager.getCurrentChunkIndex(referenceDate)

        // STEP 2: Check if current chunk has been fetched
        val isCurrentChunkFetched = dataChunkManager.isChunkFetched(stationId, currentChunkIndex)

        // The chunk is marked fetched and stored even when fetchChunk fell back to the station's
        // own points. Later calls then read the cache instead of fetching again.
        if (!isCurrentChunkFetched) run {
            // STEP 3a: Fetch current chunk
            val fetchedData = try {
                fetchChunk(cachedStation, currentChunkIndex, referenceDate)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed fetch leaves the chunk unmarked so a later call tries again.
                return@run
            }

            // Mark chunk as fetched
            dataChunkManager.markChunkAsFetched(stationId, currentChunkIndex)

            // Store fetched data
            dataChunkManager.storeChunkData(
                stationId = stationId,
                astronomyPoints = fetchedData.astronomyPoints ?: emptyList(),
                extremePoints = fetchedData.extremePoints ?: emptyList(),
                predictionPoints = fetchedData.predictionPoints ?: emptyList()
            )
        }

        // STEP 4: Get all cached data for the station
        val cachedData = dataChunkManager.getCachedData(stationId)

        // STEP 5: Merge placeholders with any available data
        val cachedAstronomyPoints = cachedData?.astronomyPoints ?: emptyList()
        // Only astronomy points are merged with placeholders. Extremes and predictions come from
        // the cache alone.
        val finalAstronomyPoints = dataChunkManager.mergePlaceholdersWithData(
            placeholders = placeholders,
            fetchedData = cachedAstronomyPoints
        )

        // Get extreme and prediction points from cache (fallback to empty)
        val finalExtremePoints = cachedData?.extremePoints ?: emptyList()
        // An empty cache gives empty lists here rather than keeping the station's previous points.
        val finalPredictionPoints = cachedData?.predictionPoints ?: emptyList()

        // STEP 6: Emit final complete station
        emit(
            cachedStation.copy(
                extremePoints = finalExtremePoints,
                predictionPoints = finalPredictionPoints,
                astronomyPoints = finalAstronomyPoints
            )
        )
    }

    /**
     * Fetch data for a specific chunk
     */
    private suspend fun fetchChunk(
        station: Station,
        chunkIndex: Int,
        referenceDate: LocalDate,
    ): Station {
        // Get date range for this chunk
        val dateRange = dataChunkManager.getChunkDateRangeStrings(chunkIndex, referenceDate)
            ?: return station // No data available for this chunk

        // Both bounds are passed to the repository as the strings the manager produced.
        val (startDate, endDate) = dateRange

        // Fetch all three data types for this chunk
        val extremeFlow = getExtremePoints(station.latitude, station.longitude, startDate, endDate)
        // The three flows are only built here; they run when combine collects them below.
        val predicationFlow = getPredicationPoints(station.latitude, station.longitude, startDate, endDate)
        val astronomyFlow = getAstronomyPoints(station.latitude, station.longitude, startDate, endDate)

        // combine emits only once every flow has emitted. A flow that completes empty makes
        // firstOrNull return null, and the station is returned unchanged. Any error from the
        // combined collection, including cancellation, goes to the caller.
        return combine(
            extremeFlow,
            predicationFlow,
            astronomyFlow,
        ) { extremePoints, predictionPoints, astronomyPoints ->
            Triple(extremePoints, predictionPoints, astronomyPoints)
        }
            .firstOrNull()
            ?.let { (extremePoints, predictionPoints, astronomyPoints) ->
                station.copy(
                    extremePoints = extremePoints,
                    predictionPoints = predictionPoints,
                    astronomyPoints = astronomyPoints
                )
            }
            ?: station // Fallback if no result was emitted
    }

    private suspend fun getExtremePoints(
        lat: Double?,
        lng: Double?,
        startDate: String,
        endDate: String,
    ): Flow<List<ExtremePoint>> {
        // Null coordinates are sent as 0.0.
        return tidesRepository
            .getExtremePoints(
                lat = lat ?: 0.0,
                lng = lng ?: 0.0,
                startDate = startDate,
                endDate = endDate
            )
            .catch {
                // A failing source becomes an empty list, so combine still yields the other two
                // results.
                emit(emptyList())
            }
    }

    private suspend fun getPredicationPoints(
        lat: Double?,
        lng: Double?,
        startDate: String,
        endDate: String,
    ): Flow<List<PredictionPoint>> {
        return tidesRepository
            .getPredicationPoints(
                lat = lat ?: 0.0,
                lng = lng ?: 0.0,
                startDate = startDate,
                endDate = endDate
            )
            .catch {
                // A failing source becomes an empty list, so combine still yields the other two
                // results.
                emit(emptyList())
            }
    }

    private suspend fun getAstronomyPoints(
        lat: Double?,
        lng: Double?,
        startDate: String,
        endDate: String,
    ): Flow<List<AstronomyPoint>> {
        return tidesRepository
            .getAstronomyPoints(
                lat = lat ?: 0.0,
                lng = lng ?: 0.0,
                startDate = startDate,
                endDate = endDate
            )
            .catch {
                // A failing source becomes an empty list, so combine still yields the other two
                // results.
                emit(emptyList())
            }
    }
}
