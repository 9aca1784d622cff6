/*
 * Declares a login that takes an email and a password and yields a User as a Flow.
 */
package nextstack.org.domain.usecases.login

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User

interface LoginUseCase {
    suspend operator fun invoke(email: String, password: String): Flow<User>
}
