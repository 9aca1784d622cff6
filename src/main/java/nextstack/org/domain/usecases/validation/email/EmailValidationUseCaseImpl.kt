/*
 * Delegates email checking to the shared isValidEmail extension, so its rules alone decide the
 * result.
 */
package nextstack.org.domain.usecases.validation.email

import nextstack.org.common.utils.isValidEmail

internal class EmailValidationUseCaseImpl : EmailValidationUseCase {
    override suspend operator fun invoke(email: String): Boolean {
        return email.isValidEmail()
    }
}
