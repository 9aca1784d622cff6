/*
 * Contract for reading the saved search history as a flow of string lists.
 */
package nextstack.org.domain.usecases.gethistory

import kotlinx.coroutines.flow.Flow

interface GetHistoryUseCase {
    operator suspend fun invoke(): Flow<List<String>>
}
