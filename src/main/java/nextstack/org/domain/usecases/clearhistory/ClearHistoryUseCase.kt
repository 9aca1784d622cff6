/*
 * Contract for clearing saved search history, with no result returned.
 */
package nextstack.org.domain.usecases.clearhistory

interface ClearHistoryUseCase {
    suspend operator fun invoke()
}
