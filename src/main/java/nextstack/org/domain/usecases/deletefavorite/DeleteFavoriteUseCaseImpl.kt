/*
 * Removes a favorite by forwarding the id to the stations repository and returning its Flow, with
 * no validation here, so blank ids reach the repository.
 */
package nextstack.org.domain.usecases.deletefavorite

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.StationsRepository

class DeleteFavoriteUseCaseImpl(private val stationsRepository: StationsRepository): DeleteFavoriteUseCase {
    override suspend fun invoke(id: String): Flow<Success> {
        return stationsRepository.deleteFavorite(id)
    }
}
