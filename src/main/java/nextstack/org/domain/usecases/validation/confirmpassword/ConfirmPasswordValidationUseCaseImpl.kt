/*
 * Reports a match only for exactly equal strings, case and whitespace included; two empty strings
 * also match.
 */
package nextstack.org.domain.usecases.validation.confirmpassword

internal class ConfirmPasswordValidationUseCaseImpl : ConfirmPasswordValidationUseCase {
    override suspend operator fun invoke(password: String, confirmPassword: String): Boolean {
        return password == confirmPassword
    }
}
