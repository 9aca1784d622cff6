/*
 * Checks the login fields locally and only then asks the auth repository to log in. All of this
 * runs inside a cold flow, so no checks or calls happen until a collector starts it. Every failing
 * check is gathered first, and then they are thrown together as one ErrorResponse.
 */
package nextstack.org.domain.usecases.login

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import nextstack.org.common.models.auth.User
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.common.models.error.Fields
import nextstack.org.common.utils.isValidEmail
import nextstack.org.common.utils.isValidPassword
import nextstack.org.domain.repositories.AuthRepository

internal class LoginUseCaseImpl(private val authRepository: AuthRepository) : LoginUseCase {

    override suspend fun invoke(email: String, password: String): Flow<User> {
        return flow {

            val errors = mutableListOf<Errors>()

            // Each check runs whatever the earlier ones found. One field may therefore be listed
            // twice, once as empty and once as invalid.
            if (email.isEmpty()) errors.add(Errors.FieldEmpty(Fields.EMAIL))
            if (password.isEmpty()) errors.add(Errors.FieldEmpty(Fields.PASSWORD))
            if (!email.isValidEmail()) errors.add(Errors.FieldValidation(Fields.EMAIL))
            if (!password.isValidPassword()) errors.add(Errors.FieldValidation(Fields.PASSWORD))
            // Throwing inside flow {} makes the failure reach the collector, and the repository is
            // never called.
            if (errors.isNotEmpty()) {
                throw ErrorResponse(errors)
            }

            // first() takes only the repository flow's first User and stops collecting, so this
            // flow emits one value. If the repository flow ends without a value, first() throws
            // NoSuchElementException.
            return@flow emit(authRepository.login(email, password).first())
        }
    }
}
