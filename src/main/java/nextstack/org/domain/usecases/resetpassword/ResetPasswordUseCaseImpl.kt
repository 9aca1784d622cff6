/*
 * Forwards the email to AuthRepository.resetPassword and returns its Flow unchanged. invoke
 * suspends only because the interface declares it so.
 */
package nextstack.org.domain.usecases.resetpassword

import kotlinx.coroutines.flow.Flow
import nextstack.org.domain.repositories.AuthRepository

class ResetPasswordUseCaseImpl(private val authRepository: AuthRepository) : ResetPasswordUseCase {
    override suspend fun invoke(email: String): Flow<Boolean> {
        return authRepository.resetPassword(email)
    }
}
