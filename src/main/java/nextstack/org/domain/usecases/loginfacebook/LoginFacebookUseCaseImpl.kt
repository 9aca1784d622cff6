/*
 * Forwards a Facebook OAuth token to the auth repository and returns its user flow unchanged, with
 * no checks of its own.
 */
package nextstack.org.domain.usecases.loginfacebook

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User
import nextstack.org.domain.repositories.AuthRepository

class LoginFacebookUseCaseImpl(
    private val authRepository: AuthRepository,
) : LoginFacebookUseCase {

    override suspend fun invoke(token: String): Flow<User> {
        return authRepository.loginFacebook(token)
    }
}
