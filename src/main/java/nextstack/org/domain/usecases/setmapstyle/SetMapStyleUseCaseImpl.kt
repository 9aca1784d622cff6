/*
 * Saves the map style by handing the string unchanged to the settings repository, with no
 * validation.
 */
package nextstack.org.domain.usecases.setmapstyle

import nextstack.org.domain.repositories.SettingsRepository

internal class SetMapStyleUseCaseImpl(private val settingsRepository: SettingsRepository) : SetMapStyleUseCase {
    override suspend operator fun invoke(mapStyle: String) {
        settingsRepository.setMapStyle(mapStyle)
    }
}
