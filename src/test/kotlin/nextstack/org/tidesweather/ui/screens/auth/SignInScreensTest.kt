/*
 * Drives the register, login, reset-password and email-sent screens as fragments. Each is hosted
 * through showFragment in HostActivity, with a NavHostController that moves along the app's graph
 * without opening the targets. setUp starts Koin with the BackendServer's address, the auth view
 * models and a ResetPasswordSentViewModel factory, and tearDown stops both. Nodes are found by
 * string resource, and text fields by their set-text action and index. Each outcome is checked
 * through the controller's current destination and back stack, the snackbar messages the host
 * collects, and the use cases called directly.
 */
package nextstack.org.tidesweather.ui.screens.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.HostActivity
import nextstack.org.tidesweather.ui.screens.auth.login.LoginFragment
import nextstack.org.tidesweather.ui.screens.auth.register.RegisterFragment
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.ResetPasswordFragment
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.ResetPasswordSentFragment
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.ResetPasswordSentViewModel
import nextstack.org.tidesweather.ui.screens.authViewModels
import nextstack.org.tidesweather.ui.screens.showFragment
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The sign-in screens in their fragments over the app's Koin modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInScreensTest {
    /**
     * This rule launches nothing; it finds nodes in whichever HostActivity showFragment launched.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        // Started for each test, with the value backend.start(0) returns as its first argument.
        koin = TestKoin.start(backend.start(0), authViewModels, module { factory { ResetPasswordSentViewModel() } })
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * waitForIdle settles composition before each check, and waitUntil keeps the main looper and
     * its clock running between checks.
     */
    private fun until(done: () -> Boolean) = waitUntil { compose.waitForIdle(); done() }

    /**
     * Buttons and titles are looked up by their resource strings, so the test follows the app's
     * wording.
     */
    private fun text(id: Int) = compose.onNodeWithText(context.getString(id))

    @Test
    fun theFormFollowsTheRulesAndTheNewAccountLandsHomeSignedIn() {
        // Login sits below register, so landing home can be checked to leave nothing beneath it.
        val (nav) = showFragment(RegisterFragment(), R.id.registerFragment, below = R.id.loginFragment)
        text(R.string.title_sign_up).assertExists()
        val fields = compose.onAllNodes(hasSetTextAction())
        // The four fields in index order: email, full name, password and repeated password.
        listOf("ann@sea.example", "Ann Lee", "harbour1", "harbour1").forEachIndexed { i, value -> fields[i].performTextInput(value) }
        // Every field is valid but the agreement toggle is still off, so create stays disabled
        // until the toggle is clicked.
        text(R.string.btn_create).assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        // performScrollTo comes before the click so the button is reachable wherever the form puts
        // it.
        text(R.string.btn_create).assertIsEnabled().performScrollTo().performClick()

        until { nav.currentDestination?.id == R.id.exploreFragment }
        // No previous entry remains: register and login are both gone from the back stack.
        assertEquals(null, nav.previousBackStackEntry)
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun logInIsRefusedWithTheServersMessageThenLandsHomeSignedIn() {
        // The account exists and is signed out before the screen opens, so the login attempts
        // below run against it.
        runBlocking {
            koin.get<RegisterUseCase>()("ann@sea.example", "Ann Lee", "harbour1", "harbour1").first()
            koin.get<LogoutUseCase>()().first()
        }
        val (nav, login) = showFragment(LoginFragment(), R.id.loginFragment, below = R.id.moreFragment)
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("ann@sea.example")
        fields[1].performTextInput("harbour2")
        text(R.string.btn_login).performScrollTo().performClick()
        // Waits until BaseFragment has handed the host a snackbar message.
        until { login.onActivityMessages().isNotEmpty() }
        // The server's message is shown as it is, and the screen stays on login.
        assertEquals(listOf("Wrong email or password"), login.onActivityMessages())
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)

        // The field is cleared first, since performTextInput would otherwise add to the wrong
        // password already typed.
        fields[1].performTextClearance()
        fields[1].performTextInput("harbour1")
        text(R.string.btn_login).performScrollTo().performClick()
        until { nav.currentDestination?.id == R.id.exploreFragment }
        assertEquals(null, nav.previousBackStackEntry)
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun aGuestSkipsSignInToTheHomeScreen() {
        // Nothing sits below login here; the checks are only the destination and that no one is
        // signed in.
        val (nav) = showFragment(LoginFragment(), R.id.loginFragment)
        text(R.string.btn_skip).performScrollTo().performClick()
        until { nav.currentDestination?.id == R.id.exploreFragment }
        assertTrue(!koin.get<GetIsLoggedInUseCase>()())
    }

    @Test
    fun anAccountFromGooglesSignInIsExchangedAndLandsHomeSignedIn() {
        val (nav, login) = showFragment(LoginFragment(), R.id.loginFragment)
        // The Google button starts an activity for result, which Robolectric records rather than
        // opening.
        text(R.string.btn_continue_with_google).performScrollTo().performClick()
        // the host's part: the account chooser's answer, its ID token a JWT of the account's claims
        val idToken = listOf("""{"alg":"RS256"}""", """{"email":"ann@sea.example","given_name":"Ann","family_name":"Lee"}""", "signature")
            .joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        // the library's own JSON form of a signed-in account, put where its sign-in activity puts it
        val account = GoogleSignInAccount.zab(
            """{"id":"1001","tokenId":"$idToken","email":"ann@sea.example","serverAuthCode":"4/auth-code","expirationTime":"0","obfuscatedIdentifier":"1001","grantedScopes":["email"]}""",
        )
        // Answers the intent the login screen started with RESULT_OK and the account under the
        // googleSignInAccount extra.
        login.onActivity {
            shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        }
        until { nav.currentDestination?.id == R.id.exploreFragment }
        // The stored user's name must match the given and family names carried in the token's
        // claims.
        assertEquals("Ann Lee", runBlocking { koin.get<GetUserUseCase>()().first() }.name)
    }

    /**
     * Copies the list on the activity's thread, so the caller reads a snapshot rather than the
     * live list.
     */
    private fun ActivityScenario<HostActivity>.onActivityMessages(): List<String?> {
        var messages = emptyList<String?>()
        onActivity { messages = it.messages.toList() }
        return messages
    }

    @Test
    fun forgotPasswordSendsTheEmailThenTheSentScreenLeadsBackToSignIn() {
        // Bob is registered through the use case so the reset request is for a known address.
        runBlocking { koin.get<RegisterUseCase>()("bob@sea.example", "Bob", "harbour1", "harbour1").first() }
        val (nav, reset) = showFragment(ResetPasswordFragment(), R.id.resetPasswordFragment, below = R.id.loginFragment)
        compose.onNode(hasSetTextAction()).performTextInput("bob@sea.example")
        text(R.string.btn_send_email).performClick()
        until { nav.currentDestination?.id == R.id.resetPasswordSentFragment }
        // The reset screen is gone from the back stack, leaving login directly beneath the sent
        // screen.
        assertEquals(R.id.loginFragment, nav.previousBackStackEntry?.destination?.id)
        // Closed here because showFragment needs the previous scenario closed before it hosts the
        // next fragment.
        reset.close()

        // The sent screen gets its own controller with login below it, so OK can be checked to
        // lead back there.
        val (sent) = showFragment(ResetPasswordSentFragment(), R.id.resetPasswordSentFragment, below = R.id.loginFragment)
        text(R.string.label_an_email_has_been_sent_to_this_address_pleas_check_it).assertExists()
        text(R.string.btn_ok).performClick()
        until { sent.currentDestination?.id == R.id.loginFragment }
    }
}
