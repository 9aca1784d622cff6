/*
 * Launches MainActivity under Robolectric, with App as the application. It checks splash to
 * onboarding, the force-update dialog, wave widget intents, a saved dark theme, a Facebook login
 * result and the units a first start saves. The rule chain runs AppProcess.start before the
 * compose rule. setUp points Koin's base_url at a BackendServer, and tearDown stops Koin and the
 * server, clears remote config values and restores the default locale. Screens are identified
 * through the NavHostFragment's current back stack entry.
 */
package nextstack.org.tidesweather.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.firebase.remoteconfig.RemoteConfigServer
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.user.GetUserUseCase
import nextstack.org.testing.AppProcess
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.app.App
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

/** The app's start and the app-wide jobs MainActivity runs, from App through the splash, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * A new server per test instance. It runs only once base_url is resolved and is stopped in
     * tearDown.
     */
    private val backend = BackendServer()
    /**
     * Captured when the instance is built, so tearDown can restore it after a test changes the
     * default locale.
     */
    private val defaultLocale = Locale.getDefault()
    private val compose = createEmptyComposeRule()

    /** The app's process starts first: the compose rule's input set-up would otherwise create App before it. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            // AppProcess.start grants the manifest's permissions, creates App and starts its
            // providers. base.evaluate then runs the compose rule and the test.
            override fun evaluate() = AppProcess.start().let { base.evaluate() }
        }
    }).around(compose)

    @Before
    fun setUp() {
        // Loaded after App has started Koin, this module replaces the base_url definition. Koin
        // creates singles lazily, so backend.start(0) runs only when base_url is first resolved.
        loadKoinModules(module { single(named("base_url")) { backend.start(0) } })
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.stop()
        // Clearing the remote values keeps a version set by one test out of the next.
        RemoteConfigServer.values.clear()
        Locale.setDefault(defaultLocale)
    }

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /**
     * onActivity runs on the main thread, so the entry is copied out through a captured var. It is
     * null while the NavHostFragment is absent or has no entry.
     */
    private fun ActivityScenario<MainActivity>.entry(): NavBackStackEntry? {
        var entry: NavBackStackEntry? = null
        onActivity {
            entry = (it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.navController?.currentBackStackEntry
        }
        return entry
    }

    private fun ActivityScenario<MainActivity>.destination(): Int? = entry()?.destination?.id

    /**
     * Collects the text of every TextView under view, depth first. Other kinds of view add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstRunGoesFromTheSplashToOnboarding() {
        launch().use { run ->
            waitUntil { run.destination() == R.id.splashFragment }
            // The splash gets up to 30 seconds to hand over to onboarding.
            waitUntil(30_000) { run.destination() == R.id.onboardingFragment }
        }
    }

    @Test
    fun aRequiredVersionAboveTheAppsShowsTheForceUpdateDialogInsteadOfGoingOn() {
        // Puts a minimum required version into the remote config values before the launch.
        RemoteConfigServer.values["min_required_version_android"] = 2070247L
        launch().use { run ->
            waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val app = GlobalContext.get().get<android.content.Context>()
            // The title is found by walking the dialog's view texts and comparing them with the
            // app's string resource.
            assertTrue(app.getString(R.string.title_update_required) in texts(dialog.window!!.decorView))
            // The dialog cannot be cancelled and shows no negative button, while navigation stays
            // on the splash.
            assertFalse(shadowOf(dialog as Dialog).isCancelable)
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
            assertEquals(R.id.splashFragment, run.destination())
        }
    }

    @Test
    fun aWaveWidgetTapOpensItsStationOnTheWaveTabInARunningAppAndAtStart() {
        TestKoin.setOnline(true)
        val id = backend.stations.first().id
        val app = GlobalContext.get().get<android.content.Context>()
        // the intent a tap on a wave widget sends (WidgetsTest)
        fun tap() = Intent(app, MainActivity::class.java).setAction("stationDetail").putExtra("stationId", id).putExtra("detailTab", "WAVE")
        // True only when the current entry is the detail screen with this station id and a
        // selectedTab of WAVE. The intent's detailTab therefore has to arrive as the selectedTab
        // argument.
        fun ActivityScenario<MainActivity>.showsWaveTabOf() = entry()?.takeIf { it.destination.id == R.id.detailFragment }?.arguments
            ?.let { it.getString("stationId") to it.getString("selectedTab") } == (id to "WAVE")
        launch().use { run ->
            waitUntil(30_000) { run.destination() == R.id.onboardingFragment }
            // Marks onboarding done, then delivers the intent as a new intent to the running
            // activity.
            run.onActivity { it.saveOnboardingCompleted(1); InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, tap()) }
            waitUntil { run.showsWaveTabOf() }
        }
        // The second launch starts the activity from that intent, so the deep link is handled at
        // start as well.
        ActivityScenario.launch<MainActivity>(tap()).use { run -> waitUntil(30_000) { run.showsWaveTabOf() } }
    }

    @Test
    fun aPaidUserWhoChoseTheDarkThemeStartsDarkAgain() {
        // A paid status and a dark theme are both saved before launch. The theme is saved as a
        // copy of the current settings.
        TestKoin.savePremium()
        val koin = GlobalContext.get()
        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first().copy(themeMode = ThemeMode.DARK)) }
        // Reaching home shows the start went past onboarding. Night mode is read after the
        // scenario has closed.
        launch().use { run -> waitUntil(30_000) { run.destination() == R.id.exploreFragment } }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemeMode.DARK, runBlocking { koin.get<GetSettingsUseCase>()().first() }.themeMode)
    }

    @Test
    fun aFacebookLoginResultOnTheLogInScreenLandsHomeSignedIn() {
        launch().use { run ->
            waitUntil(30_000) { run.destination() == R.id.onboardingFragment }
            // Navigates straight from onboarding to the login screen.
            run.onActivity { (it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.navigate(R.id.loginFragment) }
            compose.onNodeWithText(GlobalContext.get().get<Context>().getString(R.string.btn_continue_with_facebook)).performScrollTo().performClick()
            // the host's part: Facebook's login answers the SDK's request with a token granting what it asked,
            // under the key the SDK's login activity puts it (LoginFragment.RESULT_KEY, internal to Kotlin)
            run.onActivity {
                // The SDK's login request is read from the activity it started for result. A token
                // is built with the request's application id and permissions. The token is
                // returned with RESULT_OK under the key LoginFragment reads.
                val started = shadowOf(it).nextStartedActivityForResult.intent
                val request = started.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
                val token = AccessToken("EAAGfb1001", request.applicationId, "1001", request.permissions, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
                shadowOf(it).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
            }
            waitUntil { run.destination() == R.id.exploreFragment }
            // The signed-in user's provider id is facebook.
            assertEquals("facebook", runBlocking { GlobalContext.get().get<GetUserUseCase>()().first() }.providerId)
        }
    }

    /**
     * Sets the default locale, runs a first start until onboarding shows, then reads the saved
     * speed and water-level units. tearDown restores the locale afterwards.
     */
    private fun unitsAfterTheFirstStartIn(locale: Locale): Pair<SpeedFormatTypes, WaterLevelFormatTypes> {
        Locale.setDefault(locale)
        launch().use { run -> waitUntil(30_000) { run.destination() == R.id.onboardingFragment } }
        val settings = runBlocking { GlobalContext.get().get<GetSettingsUseCase>()().first() }
        return settings.speedFormat to settings.waterLevelFormat
    }

    @Test
    fun aFirstStartInTheUnitedStatesSavesImperialUnits() {
        // Locale.US yields miles per hour and feet.
        assertEquals(SpeedFormatTypes.MILES_PER_HOUR to WaterLevelFormatTypes.FEET, unitsAfterTheFirstStartIn(Locale.US))
    }

    @Test
    fun aFirstStartInFranceSavesMetricUnits() {
        // Locale.FRANCE yields metres per second and metres.
        assertEquals(SpeedFormatTypes.METERS_PER_SECOND to WaterLevelFormatTypes.METER, unitsAfterTheFirstStartIn(Locale.FRANCE))
    }
}
