/*
 * Checks the field validation use cases and the register use case, each resolved from a Koin
 * started per test. The field validators are suspend calls that return a Boolean, and
 * RegisterValidationUseCase combines all four. RegisterUseCase reports bad input as an
 * ErrorResponse thrown from its flow.
 */
package nextstack.org.domain

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.common.models.error.Fields
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.validation.confirmpassword.ConfirmPasswordValidationUseCase
import nextstack.org.domain.usecases.validation.email.EmailValidationUseCase
import nextstack.org.domain.usecases.validation.name.NameValidationUseCase
import nextstack.org.domain.usecases.validation.password.PasswordValidationUseCase
import nextstack.org.domain.usecases.validation.register.RegisterValidationUseCase
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidationTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start()
    }

    @After
    fun tearDown() = TestKoin.stop()

    @Test
    fun fieldValidatorsAcceptGoodAndRejectBadInput() = runBlocking {
        val email = koin.get<EmailValidationUseCase>()
        val password = koin.get<PasswordValidationUseCase>()
        val name = koin.get<NameValidationUseCase>()
        val confirm = koin.get<ConfirmPasswordValidationUseCase>()
        assertTrue(email("user@example.com"))
        assertFalse(email("user@example"))
        assertTrue(password("secret1"))
        // A five-digit password fails, while the seven-character secret1 passes.
        assertFalse(password("12345"))
        assertTrue(name("Ann"))
        // A name made only of spaces is rejected.
        assertFalse(name("   "))
        assertTrue(confirm("secret1", "secret1"))
        // Confirmation is case-sensitive: secret1 and Secret1 do not match.
        assertFalse(confirm("secret1", "Secret1"))
    }

    @Test
    fun registerValidationIsTrueOnlyWhenEveryFieldPasses() = runBlocking {
        val register = koin.get<RegisterValidationUseCase>()
        assertTrue(register("user@example.com", "Ann", "secret1", "secret1"))
        assertFalse(register("user@example.com", "Ann", "secret1", "secret2"))
        // With every field bad at once, the result is still a plain false, not an exception.
        assertFalse(register("bad", "", "1", "2"))
    }

    @Test
    fun registerUseCaseReportsEveryBadFieldBeforeAnyRequest() = runBlocking {
        // first() never yields a value here. The flow throws, and runCatching keeps the exception
        // for the cast.
        val error = runCatching { koin.get<RegisterUseCase>()("bad", "", "secret1", "other1").first() }
            .exceptionOrNull() as ErrorResponse
        // Each error becomes its class name paired with its field. The cast to FieldValidation
        // throws for any kind other than these two.
        val fields = error.errors.map { it::class.simpleName to ((it as? Errors.FieldEmpty)?.fields ?: (it as Errors.FieldValidation).fields) }
        // The order is username, email, then confirm password. The password secret1 raises no
        // error.
        assertEquals(
            listOf("FieldEmpty" to Fields.USERNAME, "FieldValidation" to Fields.EMAIL, "FieldValidation" to Fields.CONFIRM_PASSWORD),
            fields
        )
    }
}
