/*
 * Stores a PremiumStatus in SettingsRepository as a flag plus its time, then returns a one-element
 * flow.
 */
package nextstack.org.domain.usecases.savepremiumstatus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.domain.repositories.SettingsRepository

class SavePremiumStatusUseCaseImpl(
    private val settingsRepository: SettingsRepository
) : SavePremiumStatusUseCase {
    /**
     * Any status other than PremiumStatus.Premium is stored as false, and its time is still saved.
     */
    override suspend fun invoke(premiumStatus: PremiumStatus): Flow<Unit> {
        // Some callers never collect the flow, so the write happens here.
        settingsRepository.setPremiumStatus(premiumStatus is PremiumStatus.Premium, premiumStatus.time)
        return flowOf(Unit)
    }
}
