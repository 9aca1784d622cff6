/*
 * Declares the contract for suggesting a station by id, name and user, emitting Success.
 */
package nextstack.org.domain.usecases.suggeststation

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface SuggestStationUseCase {
    suspend operator fun invoke(stationId: String, stationName: String, userId: String): Flow<Success>
}
