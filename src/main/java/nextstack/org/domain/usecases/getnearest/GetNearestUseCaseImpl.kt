/*
 * Fetches one page of nearest stations and emits it sorted by title.
 */
package nextstack.org.domain.usecases.getnearest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.StationsRepository

class GetNearestUseCaseImpl(
    private val stationsRepository: StationsRepository,
) : GetNearestUseCase {
    override suspend operator fun invoke(
        lat: Double,
        lng: Double,
        page: Int,
    ): Flow<List<Station>> {
        // withContext only builds the cold flow on the IO dispatcher and returns it; the
        // repository call runs later, in the collector's context.
        return withContext(Dispatchers.IO) {
            flow {
                // Only the first list emitted by the repository is used; it is sorted in place
                // below, so it is treated as mutable.
                val nearest = stationsRepository.getNearest(lat, lng, page).first() as MutableList<Station>
                // A list of zero or one station is already in order, so the sort is skipped.
                if (nearest.size > 1) {
                    nearest.sortBy { it.title }
                }
                emit(nearest)
            }
        }
    }
}
