/*
 * Suspending entry point taking an ID and returning a Flow of Success.
 */
package nextstack.org.domain.usecases.addfavorite

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface AddFavoriteUseCase {
    suspend operator fun invoke(id: String): Flow<Success>
}
