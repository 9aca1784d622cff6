package nextstack.org.domain.usecases.register

import kotlinx.coroutines.flow.Flow
import nextstack.org.common.models.auth.User

/**
 * All field problems go into one ErrorResponse, so a form can mark every bad field at once instead
 * of stopping at the first.
 */
interface RegisterUseCase {

    /**
     * Try register user. If any of the fields are empty or invalid,
     * it rejects and generates [ErrorResponse] containing information about possible errors in the fields.
     *
     * @param email Email user can contains email like "user@example.com" (valid email)
     * @param name Can contain any string
     * @param password Must be a valid password
     * @param confirmPassword The contents must be the same as [password].
     * @throws [Throwable]
     * @throws [ErrorResponse]
     * @return If the [ErrorResponse] is thrown, then it contains the reasons for the error,
     * if the [User] is returned, then the user is registered
     */
    suspend operator fun invoke(email: String, name: String, password: String, confirmPassword: String): Flow<User>
}
