/*
 * Passes the given count straight to the settings repository's setter, with no checks or changes.
 */
package nextstack.org.domain.usecases.saverewardedadcounter

import nextstack.org.domain.repositories.SettingsRepository

class SaveRewardedAdCounterUseCaseImpl constructor(
    private val settingsRepository: SettingsRepository
) : SaveRewardedAdCounterUseCase {

    override suspend operator fun invoke(count: Int) {
        settingsRepository.setRewardedAdCount(count)
    }
}
