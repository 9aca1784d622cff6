/*
 * Exercises the account use cases, as wired by Koin, against a local BackendServer. It covers name
 * editing, password change and reset, account deletion, and a duplicate registration. Each test
 * gets a new server and Koin graph. setUp registers one account (EMAIL, password secret1), and
 * registering also signs that user in, so the tests act as the user without logging in first.
 * Errors reach the tests as thrown exceptions carrying the server's messages, and failure turns a
 * throwing block into that message text.
 */
package nextstack.org.data

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.changepassword.ChangePasswordUseCase
import nextstack.org.domain.usecases.deleteaccount.DeleteAccountUseCase
import nextstack.org.domain.usecases.editname.EditNameUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.resetpassword.ResetPasswordUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.testing.failure
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The account jobs after register, log in and log out (BackendJoinTest), as Koin joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server and never sees
     * another test's accounts.
     */
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // The value returned by starting the server is passed to TestKoin.start, which wires the
        // use cases to this server.
        koin = TestKoin.start(backend.start(0))
        // The two equal password arguments satisfy the confirmation check, so this registration
        // succeeds.
        runBlocking { koin.get<RegisterUseCase>()(EMAIL, "Bo", "secret1", "secret1").first() }
    }

    @After
    fun tearDown() {
        // Both the Koin graph and the server are stopped after every test, so the next test starts
        // clean.
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Logs EMAIL in with the given password and returns the first user the flow emits.
     */
    private suspend fun login(password: String) = koin.get<LoginUseCase>()(EMAIL, password).first()

    @Test
    fun editedNameComesBackAsTheUsersName() = runBlocking {
        // No login step is needed here because the registration in setUp signed the user in.
        assertTrue(koin.get<EditNameUseCase>()("Bo Berg").first().success)
        val user = koin.get<GetUserUseCase>()().first()
        // Comparing one list checks all three fields in a single assertion; an account registered
        // with a password is not a social account.
        assertEquals(listOf(EMAIL, "Bo Berg", false), listOf(user.email, user.name, user.isSocialAccount))
    }

    @Test
    fun changedPasswordLogsInAndTheOldOneIsRefused() = runBlocking {
        // The arguments run new password, confirmation, then old password. With the wrong old
        // password the change is refused and the password stays secret1, which the next call
        // relies on.
        assertEquals("The old password is wrong", failure { koin.get<ChangePasswordUseCase>()("secret2", "secret2", "wrong").first() })
        assertTrue(koin.get<ChangePasswordUseCase>()("secret2", "secret2", "secret1").first().success)
        // Logging out first makes the next two logins real checks against the password the server
        // now stores.
        koin.get<LogoutUseCase>()().first()
        assertEquals("Wrong email or password", failure { login("secret1") })
        assertEquals("Bo", login("secret2").name)
    }

    @Test
    fun resetPasswordAnswersForKnownAddressesOnly() = runBlocking {
        assertTrue(koin.get<ResetPasswordUseCase>()(EMAIL).first())
        // An address with no account gets the server's refusal instead of true.
        assertEquals("No account with this email", failure { koin.get<ResetPasswordUseCase>()("nobody@example.com").first() })
    }

    @Test
    fun deletedAccountIsSignedOutAndCannotLogIn() = runBlocking {
        // Deleting the account also clears the local session: GetIsLoggedInUseCase reports false
        // right after.
        assertTrue(koin.get<DeleteAccountUseCase>()().first().success)
        assertFalse(koin.get<GetIsLoggedInUseCase>()())
        assertEquals("Wrong email or password", failure { login("secret1") })
    }

    @Test
    fun takenEmailIsRefusedWithTheServersMessage() {
        // setUp already registered EMAIL, so this second registration with a different name
        // collides.
        assertEquals("An account with this email already exists", failure { koin.get<RegisterUseCase>()(EMAIL, "Al", "pw1234", "pw1234").first() })
    }

    private companion object {
        /**
         * setUp and every test share this address, so they all refer to the same account.
         */
        const val EMAIL = "bo@example.com"
    }
}
