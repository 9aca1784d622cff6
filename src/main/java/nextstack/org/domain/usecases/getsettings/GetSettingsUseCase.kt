/*
 * Contract for a call that supplies the user's settings as a flow.
 */
package nextstack.org.domain.usecases.getsettings

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.settings.Settings

interface GetSettingsUseCase {

    operator suspend fun invoke(): Flow<Settings>
}
