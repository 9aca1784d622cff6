/*
 * Implements a station suggestion by calling the repository's addStation with the same three
 * arguments.
 */
package nextstack.org.domain.usecases.suggeststation

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.StationsRepository

internal class SuggestStationUseCaseImpl(private val stationsRepository: StationsRepository) : SuggestStationUseCase {
    override suspend fun invoke(stationId: String, stationName: String, userId: String): Flow<Success> {
        // All three parameters are Strings, so passing them in the wrong order would still
        // compile.
        return stationsRepository.addStation(stationId, stationName, userId)
    }
}
