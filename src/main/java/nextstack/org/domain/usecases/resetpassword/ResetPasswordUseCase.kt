package nextstack.org.domain.usecases.resetpassword

import kotlinx.coroutines.flow.Flow

/**
 * Asks for a password-reset mail; emits whether the backend accepted the request.
 */
interface ResetPasswordUseCase {
    suspend operator fun invoke(email: String): Flow<Boolean>
}
