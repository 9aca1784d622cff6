/*
 * Changes a password by passing all three arguments, in the order received, straight to the auth
 * repository and returning its Flow unchanged, with no checks here.
 */
package nextstack.org.domain.usecases.changepassword

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.Success
import nextstack.org.domain.repositories.AuthRepository

class ChangePasswordUseCaseImpl(private val authRepository: AuthRepository) : ChangePasswordUseCase {
    override suspend fun invoke(password: String, confirmPassword: String, oldPassword: String): Flow<Success> {
        return authRepository.changePassword(password, confirmPassword, oldPassword)
    }
}
