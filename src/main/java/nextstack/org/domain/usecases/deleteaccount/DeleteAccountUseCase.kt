/*
 * Contract for deleting the account, with the outcome emitted as a Flow.
 */
package nextstack.org.domain.usecases.deleteaccount

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface DeleteAccountUseCase {
    suspend operator fun invoke(): Flow<Success>
}
