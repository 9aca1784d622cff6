/*
 * Declares a check that reports whether a password is acceptable.
 */
package nextstack.org.domain.usecases.validation.password

interface PasswordValidationUseCase {
    suspend operator fun invoke(password: String): Boolean
}
