/*
 * Declares the check that a password and its confirmation match.
 */
package nextstack.org.domain.usecases.validation.confirmpassword

interface ConfirmPasswordValidationUseCase {
    suspend operator fun invoke(password: String, confirmPassword: String): Boolean
}
