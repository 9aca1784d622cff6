/*
 * Exposes the stored map style as a cold flow.
 */
package nextstack.org.domain.usecases.getmapstyle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import nextstack.org.domain.repositories.SettingsRepository

class GetMapStyleUseCaseImpl(val settingsRepository: SettingsRepository) : GetMapStyleUseCase {
    override suspend fun invoke(): Flow<String> {
        return flow {
            // The repository is read again on each collection, so each collector gets the style
            // current at that moment.
            emit(settingsRepository.getMapStyle())
        }
    }
}
