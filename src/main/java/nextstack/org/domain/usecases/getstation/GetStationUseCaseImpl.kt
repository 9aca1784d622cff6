/*
 * Builds a Station filled with tide extremes, tide predictions and astronomy points, fetching data
 * from TidesRepository in date chunks and caching it per station through DataChunkManager. invoke
 * and fetchForDate follow one path: choose a chunk index relative to today, fetch that chunk only
 * if the manager has not marked it fetched, store its lists, then read the station's whole cache
 * back and emit it with placeholder astronomy points merged in. fetchChunk queries three
 * repository flows for the chunk's date range. fetchLongRangeAstronomyData instead loads one
 * astronomy window and marks chunk indices 0 through 8 as fetched. All calls share the manager's
 * state, keyed by station id.
 */
package nextstack.org.domain.usecases.getstation

import java.time.LocalDate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.TidesRepository

class GetStationUseCaseImpl(
    private val tidesRepository: TidesRepository,
    private val dataChunkManager: DataChunkManager,
) : GetStationUseCase {
    /**
     * Emits exactly one Station, built from everything cached for the station rather than only the
     * current chunk.
     */
    override suspend fun invoke(station: Station): Flow<Station> = flow {
        // Every station without an id passes the same "unknown" key to the manager.
        val stationId = station.id ?: "unknown"
        val now = LocalDate.now()

        // Check if current chunk is already fetched
        val currentChunkIndex = dataChunkManager.getCurrentChunkIndex(now)

        // Marking and storing happen after fetchChunk returns, even when it fell back to the
        // unchanged input station, so a failed fetch stores the station's own lists (or empty
        // ones) and still counts the chunk as fetched.
        if (!dataChunkManager.isChunkFetched(stationId, currentChunkIndex)) {
            // Fetch current chunk data
            val chunkData = fetchChunk(station, currentChunkIndex, now)

            // Store the chunk data and mark as fetched
            dataChunkManager.markChunkAsFetched(stationId, currentChunkIndex)
            // The argument order is astronomy, extreme, prediction, which differs from the order
            // used in the copy calls; keep it when editing.
            dataChunkManager.storeChunkData(
                stationId,
                chunkData.astronomyPoints ?: emptyList(),
                chunkData.extremePoints ?: emptyList(),
                chunkData.predictionPoints ?: emptyList(),
            )
        }

        // Get cached data for the station
        val cachedData = dataChunkManager.getCachedData(stationId)

        // Merge placeholders with fetched astronomy data
        val placeholderPoints = dataChunkManager.generatePlaceholderAstronomyPoints(now)
        // Placeholders are generated from today, so the merged list depends on the current date as
        // well as on the cache.
        val mergedAstronomyPoints =
            dataChunkManager.mergePlaceholdersWithData(placeholderPoints, cachedData?.astronomyPoints ?: emptyList())

        // Emit the updated station with merged data
        emit(
            station.copy(
                extremePoints = cachedData?.extremePoints ?: emptyList(),
                predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                astronomyPoints = mergedAstronomyPoints,
            ),
        )
    }

    /**
     * The public overload measures the chunk index from today.
     */
    override suspend fun fetchChunk(
        station: Station,
        chunkIndex: Int,
    ): Station {
        val now = LocalDate.now()
        return fetchChunk(station, chunkIndex, now)
    }

    private suspend fun fetchChunk(
        station: Station,
        chunkIndex: Int,
        referenceDate: LocalDate,
    ): Station {
        // When the manager gives no date range for the index, the station is returned untouched
        // and no repository call is made.
        val dateRange =
            dataChunkManager.getChunkDateRangeStrings(chunkIndex, referenceDate)
                ?: return station

        val (startDate, endDate) = dateRange

        // Fetch data for this chunk
        val tidesData =
            try {
                // Each flow's catch turns an upstream error into an empty list, so one failing
                // source still lets the other two supply data; the outer try only sees errors that
                // escape combine itself.
                val extremePointsFlow =
                    tidesRepository
                        .getExtremePoints(
                            station.latitude ?: 0.0,
                            station.longitude ?: 0.0,
                            startDate,
                            endDate,
                        ).catch { emit(emptyList()) }

                val predictionPointsFlow =
                    tidesRepository
                        .getPredicationPoints(
                            station.latitude ?: 0.0,
                            station.longitude ?: 0.0,
                            startDate,
                            endDate,
                        ).catch { emit(emptyList()) }

                val astronomyPointsFlow =
                    tidesRepository
                        .getAstronomyPoints(
                            station.latitude ?: 0.0,
                            station.longitude ?: 0.0,
                            startDate,
                            endDate,
                        ).catch { emit(emptyList()) }

                // Combine flows and collect the result
                combine(
                    extremePointsFlow,
                    predictionPointsFlow,
                    astronomyPointsFlow,
                ) { extremePoints, predictionPoints, astronomyPoints ->
                    Triple(extremePoints, predictionPoints, astronomyPoints)
                }.firstOrNull()
            } catch (e: CancellationException) {
                // CancellationException is an Exception subclass, so without this rethrow the
                // catch below would swallow coroutine cancellation.
                throw e
            } catch (e: Exception) {
                // Handle any errors gracefully
                null
            }

        // tidesData is null when an exception was caught or when combine completed without
        // emitting, which happens if any of the three flows finishes before emitting a value.
        return if (tidesData != null) {
            station.copy(
                extremePoints = tidesData.first,
                predictionPoints = tidesData.second,
                astronomyPoints = tidesData.third,
            )
        } else {
            // If fetching fails, return the original station
            station
        }
    }

    /**
     * Works like invoke, but the chunk is chosen from targetDate; the emitted station still
     * carries the full cache, not only the target chunk.
     */
    override suspend fun fetchForDate(
        station: Station,
        targetDate: LocalDate,
    ): Flow<Station> =
        flow {
            val stationId = station.id ?: "unknown"
            val now = LocalDate.now()

            // Check if we need to fetch a different chunk for this date
            val requiredChunkIndex = dataChunkManager.getChunkForDate(targetDate, now) ?: run {
                // No chunk for this date, emit the station unchanged
                emit(station)
                // Ends the flow after this single emission, so no fetching or caching happens for
                // dates outside every chunk.
                return@flow
            }

            // Fetch required chunk if not already fetched
            if (!dataChunkManager.isChunkFetched(stationId, requiredChunkIndex)) {
                // Uses the same now as getChunkForDate, so the fetched range is measured from the
                // same reference date as the chosen index.
                val chunkData = fetchChunk(station, requiredChunkIndex, now)

                // Store the chunk data and mark as fetched
                dataChunkManager.markChunkAsFetched(stationId, requiredChunkIndex)
                dataChunkManager.storeChunkData(
                    stationId,
                    chunkData.astronomyPoints ?: emptyList(),
                    chunkData.extremePoints ?: emptyList(),
                    chunkData.predictionPoints ?: emptyList(),
                )
            }

            // Get cached data for the station
            val cachedData = dataChunkManager.getCachedData(stationId)

            // Merge placeholders with fetched astronomy data
            val placeholderPoints = dataChunkManager.generatePlaceholderAstronomyPoints(now)
            val mergedAstronomyPoints =
                dataChunkManager.mergePlaceholdersWithData(placeholderPoints, cachedData?.astronomyPoints ?: emptyList())

            emit(
                station.copy(
                    extremePoints = cachedData?.extremePoints ?: emptyList(),
                    predictionPoints = cachedData?.predictionPoints ?: emptyList(),
                    astronomyPoints = mergedAstronomyPoints,
                ),
            )
        }

    /**
     * Loads one astronomy window around today instead of chunk by chunk, and emits one Station.
     */
    override suspend fun fetchLongRangeAstronomyData(station: Station): Flow<Station> =
        flow {
            val stationId = station.id ?: "unknown"
            val latitude = station.latitude
            val longitude = station.longitude

            // Without both coordinates no request is made; the unchanged station is emitted and
            // the flow ends.
            if (latitude == null || longitude == null) {
                // Can't fetch astronomy data without coordinates
                emit(station)
                return@flow
            }

            val today = LocalDate.now()
            // LocalDate.toString gives ISO yyyy-MM-dd strings; the window spans 91 calendar days,
            // from today minus 30 through today plus 60.
            val startDate = today.minusDays(30).toString() // 30 days back
            val endDate = today.plusDays(60).toString() // 60 days forward

            // catch maps a repository error to an empty list; first still throws
            // NoSuchElementException if the flow completes without emitting anything.
            val longRangeAstronomyPoints =
                tidesRepository
                    .getAstronomyPointsForLongRange(
                        latitude = latitude,
                        longitude = longitude,
                        startDate = startDate,
                        endDate = endDate,
                    ).catch { emit(emptyList()) }
                    .first()

            // An empty result, whether from an error or a genuinely empty response, takes the
            // fallback branch.
            if (longRangeAstronomyPoints.isNotEmpty()) {
                // Store the long-range astronomy data in the cache
                dataChunkManager.storeChunkData(
                    stationId,
                    longRangeAstronomyPoints,
                    emptyList(),
                    emptyList(),
                )

                // Mark all chunks as "fetched" since we have long-range data
                for (i in 0..8) {
                    // Indices 0 through 8 are marked for this station without checking what date
                    // ranges they cover, so later invoke or fetchForDate calls skip fetchChunk for
                    // them and never fetch extreme or prediction points for those chunks.
                    dataChunkManager.markChunkAsFetched(stationId, i)
                }

                // Emit the station with the fetched long-range astronomy data
                emit(station.copy(astronomyPoints = longRangeAstronomyPoints))
            } else {
                // No long-range data, fall back to cached data
                val cachedData = dataChunkManager.getCachedData(stationId)
                // The fallback mirrors invoke, but it never fetches and it uses today as the
                // placeholder reference.
                val placeholderPoints = dataChunkManager.generatePlaceholderAstronomyPoints(today)
                val mergedAstronomyPoints =
                    dataChunkManager.mergePlaceholdersWithData(
                        placeholderPoints,
                        cachedData?.astronomyPoints ?: emptyList(),
                    )

                // Unlike invoke, missing cache lists fall back to the station's own lists before
                // using empty ones.
                emit(
                    station.copy(
                        extremePoints = cachedData?.extremePoints ?: station.extremePoints ?: emptyList(),
                        predictionPoints = cachedData?.predictionPoints ?: station.predictionPoints ?: emptyList(),
                        astronomyPoints = mergedAstronomyPoints,
                    ),
                )
            }
        }
}
