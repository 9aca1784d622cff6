/*
 * Clears search history by delegating to the saved-data repository; anything that suspend call
 * throws reaches the caller.
 */
package nextstack.org.domain.usecases.clearhistory

import nextstack.org.domain.repositories.SavedDataRepository

class ClearHistoryUseCaseImpl(private val savedDataRepository: SavedDataRepository) : ClearHistoryUseCase {
    override suspend fun invoke() {
        savedDataRepository.clearSearchHistory()
    }
}
