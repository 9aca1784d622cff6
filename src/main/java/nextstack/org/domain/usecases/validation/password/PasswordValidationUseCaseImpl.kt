/*
 * Delegates password checking to the shared isValidPassword extension, so any length or character
 * rules live there.
 */
package nextstack.org.domain.usecases.validation.password

import nextstack.org.common.utils.isValidPassword

internal class PasswordValidationUseCaseImpl : PasswordValidationUseCase {
    override suspend operator fun invoke(password: String): Boolean {
        return password.isValidPassword()
    }
}
