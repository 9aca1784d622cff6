/*
 * Runs four validators in a fixed order (email, full name, password, then password with its
 * repeat) and passes only when none fails. Every validator runs even after an earlier failure.
 */
package nextstack.org.domain.usecases.validation.register

import nextstack.org.domain.usecases.validation.confirmpassword.ConfirmPasswordValidationUseCase
import nextstack.org.domain.usecases.validation.email.EmailValidationUseCase
import nextstack.org.domain.usecases.validation.name.NameValidationUseCase
import nextstack.org.domain.usecases.validation.password.PasswordValidationUseCase

class RegisterValidationUseCaseImpl(
    private val emailValidationUseCase: EmailValidationUseCase,
    private val nameValidationUseCase: NameValidationUseCase,
    private val passwordValidationUseCase: PasswordValidationUseCase,
    private val confirmPasswordValidationUseCase: ConfirmPasswordValidationUseCase
) : RegisterValidationUseCase {

    override suspend operator fun invoke(
        email: String,
        fullName: String,
        password: String,
        repeatPassword: String
    ): Boolean {
        // Only whether anything was appended decides the result; the collected text is never
        // returned.
        val errorMessage = StringBuilder("")
        // A validator returning false marks its field as failing, and each failure appends a tag.
        if (!emailValidationUseCase(email)) errorMessage.append("[email: incorrect Email]")
        if (!nameValidationUseCase(fullName)) errorMessage.append("[email: incorrect Full name]")
        if (!passwordValidationUseCase(password)) errorMessage.append("[email: incorrect Password]")
        // This check gets both password strings together.
        if (!confirmPasswordValidationUseCase(password, repeatPassword)) {
            errorMessage.append("[email: incorrect Repeat Password]")
        }
        // Every tag is non-blank, so this is true only if no tag was appended; a bad email alone
        // gives one tag and returns false.
        return errorMessage.isBlank()
    }
}
