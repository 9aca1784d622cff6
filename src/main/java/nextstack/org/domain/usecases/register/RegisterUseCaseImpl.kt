/*
 * Validates registration input inside a cold flow, so the checks run only when the flow is
 * collected. Failed checks are gathered and thrown together as one ErrorResponse, and only input
 * passing every check reaches the auth repository.
 */
package nextstack.org.domain.usecases.register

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

class RegisterUseCaseImpl(
    private val authRepository: AuthRepository,
) : RegisterUseCase {

    override suspend operator fun invoke(
        email: String,
        name: String,
        password: String,
        confirmPassword: String,
    ): Flow<User> = flow<User> {
        val errors = arrayListOf<Errors>()

        if (email.isEmpty()) errors.add(Errors.FieldEmpty(Fields.EMAIL))
        if (name.isEmpty()) errors.add(Errors.FieldEmpty(Fields.USERNAME))
        if (password.isEmpty()) errors.add(Errors.FieldEmpty(Fields.PASSWORD))
        if (confirmPassword.isEmpty()) errors.add(
            Errors.FieldEmpty(
                Fields.CONFIRM_PASSWORD
            )
        )

        if (!email.isValidEmail()) errors.add(Errors.FieldValidation(Fields.EMAIL))
        if (!password.isValidPassword()) errors.add(Errors.FieldValidation(Fields.PASSWORD))
        // If both passwords are empty they count as equal, so this check adds nothing for them;
        // password "abc" with confirm "abd" adds this error.
        if (confirmPassword != password) errors.add(Errors.FieldValidation(Fields.CONFIRM_PASSWORD))

        if (errors.isNotEmpty()) {
            throw ErrorResponse(errors)
        }

        // first() takes the repository's first user and stops collecting; an empty repository flow
        // makes first() throw NoSuchElementException.
        emit(authRepository.register(email, name, password, confirmPassword).first())
    }
}
