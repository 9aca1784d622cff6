/*
 * Contract for a call that yields the premium state as a flow.
 */
package nextstack.org.domain.usecases.getpremiumstatus

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.billing.PremiumStatus

interface GetPremiumStatusUseCase {

    operator suspend fun invoke(): Flow<PremiumStatus>

}
