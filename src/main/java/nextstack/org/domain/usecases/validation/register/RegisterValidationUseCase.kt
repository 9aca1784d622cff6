/*
 * Declares a suspending check over four registration strings, returning one pass/fail Boolean.
 */
package nextstack.org.domain.usecases.validation.register

interface RegisterValidationUseCase {

    suspend operator fun invoke(
        email: String,
        fullName: String,
        password: String,
        repeatPassword: String
    ): Boolean
}
