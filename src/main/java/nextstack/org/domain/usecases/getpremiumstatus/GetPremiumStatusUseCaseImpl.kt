/*
 * Maps the stored premium flag to a PremiumStatus and returns it as a one-value flow.
 */
package nextstack.org.domain.usecases.getpremiumstatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.domain.repositories.SettingsRepository

class GetPremiumStatusUseCaseImpl(
    private val settingsRepository: SettingsRepository
) : GetPremiumStatusUseCase {

    override suspend fun invoke(): Flow<PremiumStatus> {
        return flowOf(
            if (!settingsRepository.getPremiumStatus()) {
                PremiumStatus.Free
            } else {
                PremiumStatus.Premium(time = settingsRepository.getPremiumStatusDate())
            }
        )
    }

}
