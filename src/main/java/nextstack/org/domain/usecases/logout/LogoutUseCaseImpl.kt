/*
 * Delegates logout to the auth repository, so whatever its flow emits or throws reaches the caller
 * untouched.
 */
package nextstack.org.domain.usecases.logout

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.AuthRepository

class LogoutUseCaseImpl(
    private val authRepository: AuthRepository
) : LogoutUseCase {
    override suspend fun invoke(): Flow<Success> {
        return authRepository.logout()
    }
}
