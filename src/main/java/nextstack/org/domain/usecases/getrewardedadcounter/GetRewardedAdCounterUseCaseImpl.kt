/*
 * Reads the count from the settings repository and wraps it in a flow.
 */
package nextstack.org.domain.usecases.getrewardedadcounter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import nextstack.org.domain.repositories.SettingsRepository

class GetRewardedAdCounterUseCaseImpl constructor(
    private val settingsRepository: SettingsRepository
) : GetRewardedAdCounterUseCase {

    override suspend fun invoke(): Flow<Int> {
        // The count is read once per call, and flowOf emits that single value and then completes.
        return flowOf(settingsRepository.getRewardedAdCount())
    }
}
