/*
 * Contract for signing the current user out, emitting a Success result.
 */
package nextstack.org.domain.usecases.logout

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success

interface LogoutUseCase {

    suspend operator fun invoke(): Flow<Success>
}
