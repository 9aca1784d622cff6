package nextstack.org.domain.usecases.loginfacebook

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User

/**
 * Entry point for Facebook sign-in; callers invoke it like a function.
 */
interface LoginFacebookUseCase {

    /**
     * Attempts user login
     * @param token Its an OAuth token
     * @throws [Throwable]
     * @return flow that emit [User]
     */
    suspend operator fun invoke(token: String): Flow<User>
}
