/*
 * Passes a Google token, first name, last name and email straight to the auth repository and
 * returns its user flow unchanged.
 */
package nextstack.org.domain.usecases.logingoogle

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User
import nextstack.org.domain.repositories.AuthRepository

class LoginGoogleUseCaseImpl(
    private val authRepository: AuthRepository,
) : LoginGoogleUseCase {

    override suspend fun invoke(
        token: String,
        firstName: String,
        lastName: String,
        email: String,
    ): Flow<User> {
        return authRepository.loginGoogle(token, firstName, lastName, email)
    }
}
