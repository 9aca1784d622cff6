package nextstack.org.domain.usecases.logingoogle

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User

/**
 * Unlike the Facebook login, callers also pass profile name and email.
 */
interface LoginGoogleUseCase {

    /**
     * Attempts user login
     * @param token Its an OAuth token
     * @throws [Throwable]
     * @return flow that emit [User]
     */
    suspend operator fun invoke(
        token: String,
        firstName: String,
        lastName: String,
        email: String,
    ): Flow<User>
}
