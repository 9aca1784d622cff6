/*
 * Declares station loading: a full load, a per-date load and a long-range astronomy load emit
 * updated stations as a Flow, while one chunk fetch returns a single Station.
 */
package nextstack.org.domain.usecases.getstation

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow

import nextstack.org.common.models.station.Station

interface GetStationUseCase {
    suspend operator fun invoke(station: Station): Flow<Station>
    suspend fun fetchForDate(station: Station, targetDate: LocalDate): Flow<Station>
    suspend fun fetchChunk(station: Station, chunkIndex: Int): Station
    suspend fun fetchLongRangeAstronomyData(station: Station): Flow<Station>
}
