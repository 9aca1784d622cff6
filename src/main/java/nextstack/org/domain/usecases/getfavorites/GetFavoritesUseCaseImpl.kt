/*
 * Loads one page of favorites by taking the first list from the repository's Flow, sorting it by
 * title, and emitting it once from a new flow.
 */
package nextstack.org.domain.usecases.getfavorites

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.StationsRepository

class GetFavoritesUseCaseImpl(private val stationsRepository: StationsRepository) : GetFavoritesUseCase {
    override suspend fun invoke(page: Int): Flow<List<Station>> = withContext(Dispatchers.IO) {
        flow {
            // first() takes only the first emission and then stops collecting, and it throws if
            // the repository Flow completes without emitting.
            val list = stationsRepository.getFavorites(page).first() as MutableList<Station>
            // The list is sorted in place, ascending, and sortBy is stable, so stations with equal
            // titles keep the repository's order.
            list.sortBy { it.title }
            emit(list)
        }
    }
}
