/*
 * Passes the ID straight to StationsRepository.addFavorite and returns its Flow unchanged; no
 * checks or duplicate handling happen here.
 */
package nextstack.org.domain.usecases.addfavorite

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.StationsRepository

class AddFavoriteUseCaseImpl(
    private val stationsRepository: StationsRepository
) : AddFavoriteUseCase {
    override suspend operator fun invoke(id: String): Flow<Success> {
        return stationsRepository.addFavorite(id)
    }
}
