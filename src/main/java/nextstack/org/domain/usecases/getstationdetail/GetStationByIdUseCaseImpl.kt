/*
 * Looks up a station by passing the id straight to the repository's getStation and returning that
 * Flow unchanged, with no checks or mapping of its own.
 */
package nextstack.org.domain.usecases.getstationdetail

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.StationsRepository

internal class GetStationByIdUseCaseImpl(private val stationsRepository: StationsRepository) : GetStationByIdUseCase {

    override suspend fun invoke(stationId: String): Flow<Station> {
        return stationsRepository.getStation(stationId)
    }
}
