/*
 * Declares a check that reports whether an email string is valid.
 */
package nextstack.org.domain.usecases.validation.email

interface EmailValidationUseCase {
    suspend operator fun invoke(email: String): Boolean
}
