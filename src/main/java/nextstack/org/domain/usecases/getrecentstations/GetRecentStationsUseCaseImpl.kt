/*
 * Passes the recent stations flow straight through from the repository without changing it.
 */
package nextstack.org.domain.usecases.getrecentstations

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.RecentStationsRepository

class GetRecentStationsUseCaseImpl(
    private val recentStationsRepository: RecentStationsRepository
) : GetRecentStationsUseCase {

    override suspend fun invoke(): Flow<List<Station>> {
        // Any ordering, filtering or emission timing comes from the repository's own flow.
        return recentStationsRepository.getRecentStations()
    }
}
