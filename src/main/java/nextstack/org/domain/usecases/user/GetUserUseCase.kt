/*
 * Declares the contract for reading the current user as a flow.
 */
package nextstack.org.domain.usecases.user

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User

interface GetUserUseCase {
    suspend operator fun invoke(): Flow<User>
}
