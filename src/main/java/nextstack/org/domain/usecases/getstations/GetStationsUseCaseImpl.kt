/*
 * Fetches the station list by delegating to the repository's getStations and returning that Flow
 * as is, without filtering or sorting.
 */
package nextstack.org.domain.usecases.getstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.StationsRepository

internal class GetStationsUseCaseImpl(private val stationsRepository: StationsRepository) :
    GetStationsUseCase {

    override suspend fun invoke(): Flow<List<Station>> {
        return stationsRepository.getStations()
    }
}
