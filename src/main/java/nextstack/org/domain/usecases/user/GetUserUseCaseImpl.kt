/*
 * Fetches the user by returning the auth repository's flow unchanged, adding no mapping or error
 * handling.
 */
package nextstack.org.domain.usecases.user

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User
import nextstack.org.domain.repositories.AuthRepository

internal class GetUserUseCaseImpl(private val authRepository: AuthRepository) : GetUserUseCase {
    override suspend operator fun invoke(): Flow<User> {
        return authRepository.getUser()
    }
}
