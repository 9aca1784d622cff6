/*
 * Answers the login check by forwarding to the auth repository, with no suspension or flow.
 */
package nextstack.org.domain.usecases.getisloggedin

import nextstack.org.domain.repositories.AuthRepository

class GetIsLoggedInUseCaseImpl(private val authRepository: AuthRepository) : GetIsLoggedInUseCase {
    override fun invoke(): Boolean {
        return authRepository.isLoggedIn()
    }
}
