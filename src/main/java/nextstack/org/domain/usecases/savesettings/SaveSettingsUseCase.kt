/*
 * Contract for persisting a whole Settings object, and the call returns nothing.
 */
package nextstack.org.domain.usecases.savesettings

import nextstack.org.common.models.settings.Settings

interface SaveSettingsUseCase {
    suspend operator fun invoke(settings: Settings)
}
