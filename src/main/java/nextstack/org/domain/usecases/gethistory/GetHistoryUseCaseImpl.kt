/*
 * Wraps the stored search history in a one-element flow; the repository is read when invoke runs,
 * not when the flow is collected.
 */
package nextstack.org.domain.usecases.gethistory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import nextstack.org.domain.repositories.SavedDataRepository

class GetHistoryUseCaseImpl(private val savedDataRepository: SavedDataRepository) : GetHistoryUseCase {
    override suspend fun invoke(): Flow<List<String>> {
        return flowOf(savedDataRepository.getSearchHistory())
    }
}
