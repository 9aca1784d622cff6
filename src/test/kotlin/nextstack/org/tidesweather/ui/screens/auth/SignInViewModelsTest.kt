/*
 * Exercises the login, register and reset-password view models taken straight from Koin, with no
 * screens, against a BackendServer started for each test. Each test sends events the way the UI
 * would and records effects with recordEffects before the first event. It then uses waitUntil to
 * run the main looper until a state field or an effect appears, because the outcome of each event
 * arrives later. Sign-in status is read back by calling GetIsLoggedInUseCase and LogoutUseCase
 * directly, so the tests check the session itself and not only the effects.
 */
package nextstack.org.tidesweather.ui.screens.auth

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.error.Errors
import nextstack.org.common.models.error.Fields
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.ui.screens.auth.login.LoginViewModel
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEffect
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEvent
import nextstack.org.tidesweather.ui.screens.auth.register.RegisterViewModel
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEffect
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.ResetPasswordViewModel
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEffect
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEvent
import nextstack.org.tidesweather.ui.screens.authViewModels
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The sign-in view models as the app's Koin modules build them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInViewModelsTest {
    /**
     * Started with 0 in setUp, and stopped in tearDown after Koin.
     */
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0), authViewModels)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Fills in the form through the view model's events and returns only once NavigateToHome has
     * been sent.
     */
    private fun register(email: String, password: String) {
        val register = koin.get<RegisterViewModel>()
        // Recording starts before the first event so no effect is missed.
        val effects = register.recordEffects()
        listOf(
            RegisterEvent.OnNewEmail(email), RegisterEvent.OnNewFullName("Ann Lee"),
            RegisterEvent.OnNewPassword(password), RegisterEvent.OnNewRepeatPassword(password),
            RegisterEvent.OnNewAgreeState(true), RegisterEvent.OnValidate,
        ).forEach(register::sendEvent)
        // After OnValidate with valid fields and the agreement set, a null background colour is
        // the state the test requires before OnCreate.
        assertEquals(null, register.stateUi.value.createButtonBackgroundColor)
        register.sendEvent(RegisterEvent.OnCreate)
        waitUntil { RegisterEffect.NavigateToHome in effects }
    }

    /**
     * Sends the three events in order; the result of the login arrives later as an effect.
     */
    private fun LoginViewModel.logIn(email: String, password: String) {
        sendEvent(LoginEvent.OnNewUsername(email))
        sendEvent(LoginEvent.OnNewPassword(password))
        sendEvent(LoginEvent.OnLogin)
    }

    @Test
    fun registerThenLogOutThenLogInWithTheSamePasswordOnly() {
        register("ann@sea.example", "harbour1")
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
        runBlocking { koin.get<LogoutUseCase>()().first() }
        assertFalse(koin.get<GetIsLoggedInUseCase>()())

        val login = koin.get<LoginViewModel>()
        val effects = login.recordEffects()
        // With the wrong password, the server's message arrives in an Error effect and no
        // navigation happens.
        login.logIn("ann@sea.example", "harbour2")
        waitUntil { effects.any { it is LoginEffect.Error } }
        // single() also requires that exactly one Error was sent.
        assertEquals("Wrong email or password", effects.filterIsInstance<LoginEffect.Error>().single().error.message)
        assertFalse(LoginEffect.NavigateAsUser in effects)

        // The same view model and recorder are reused, so effects still holds the earlier Error
        // when this attempt succeeds.
        login.logIn("ann@sea.example", "harbour1")
        waitUntil { LoginEffect.NavigateAsUser in effects }
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun loginButtonFollowsTheRulesAndEmptyFieldsGetTheirErrors() {
        val login = koin.get<LoginViewModel>()
        login.sendEvent(LoginEvent.OnNewUsername("ann@sea.example"))
        login.sendEvent(LoginEvent.OnNewPassword("short"))
        // Waits for the password to reach the state before the disabled colour is read.
        waitUntil { login.stateUi.value.password == "short" }
        // "short" leaves a non-null disabled colour on the button; "long enough" clears it.
        assertNotNull(login.stateUi.value.loginButtonDisabledColor)
        login.sendEvent(LoginEvent.OnNewPassword("long enough"))
        waitUntil { login.stateUi.value.loginButtonDisabledColor == null }

        // An empty username followed by OnLogin yields an EMAIL FieldEmpty error in the state's
        // errors.
        login.sendEvent(LoginEvent.OnNewUsername(""))
        login.sendEvent(LoginEvent.OnLogin)
        waitUntil { login.stateUi.value.errors.isNotEmpty() }
        assertTrue(login.stateUi.value.errors.any { it is Errors.FieldEmpty && it.fields == Fields.EMAIL })
    }

    @Test
    fun socialSignInFromTheSdkTokenReachesTheBackend() {
        val login = koin.get<LoginViewModel>()
        val effects = login.recordEffects()
        // Only the SDK token is sent; NavigateAsUser follows once the backend has taken it.
        login.sendEvent(LoginEvent.OnFacebookSignedIn("fb-token"))
        waitUntil { LoginEffect.NavigateAsUser in effects }
        // Signing out between the two sign-ins makes the final logged-in check depend on the
        // Google sign-in alone.
        runBlocking { koin.get<LogoutUseCase>()().first() }

        login.sendEvent(LoginEvent.OnGoogleSignedIn("g-token", "Ann", null, "ann@sea.example"))
        // The recorder still holds the first NavigateAsUser, so the second sign-in is awaited as a
        // count of two.
        waitUntil { effects.count { it == LoginEffect.NavigateAsUser } == 2 }
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun resetForAKnownAddressGoesToTheSentScreen() {
        register("bob@sea.example", "harbour1")
        val reset = koin.get<ResetPasswordViewModel>()
        val effects = reset.recordEffects()
        // An address that was never registered yields an Error effect.
        reset.sendEvent(ResetPasswordEvent.OnNewEmail("nobody@sea.example"))
        reset.sendEvent(ResetPasswordEvent.OnSendEmail)
        waitUntil { effects.any { it is ResetPasswordEffect.Error } }

        reset.sendEvent(ResetPasswordEvent.OnNewEmail("bob@sea.example"))
        // Waits for the new email to be in the state so that OnSendEmail uses it and not the
        // earlier address.
        waitUntil { reset.stateUi.value.email == "bob@sea.example" }
        reset.sendEvent(ResetPasswordEvent.OnSendEmail)
        waitUntil { ResetPasswordEffect.NavigateToEmailSent in effects }
    }
}
