/*
 * Contract for removing a favorite by its id, returning a Flow.
 */
package nextstack.org.domain.usecases.deletefavorite

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface DeleteFavoriteUseCase {
    suspend operator fun invoke(id: String): Flow<Success>
}
