package nextstack.org.domain.usecases.savepremiumstatus

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.billing.PremiumStatus

/**
 * Stores the status when invoked; the returned flow only signals completion.
 */
interface SavePremiumStatusUseCase {
    suspend operator fun invoke(premiumStatus: PremiumStatus): Flow<Unit>
}
