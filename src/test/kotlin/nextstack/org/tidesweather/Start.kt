package nextstack.org.tidesweather

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import nextstack.org.testing.AppProcess
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.app.App
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import stub.backend.BackendServer
import stub.playservices.PlayServices

/**
 * The host's part of the app's start (README "Commands"): the backend stand-in on 127.0.0.1 with
 * base_url pointed at it, a phone online with a location fix and Google Play services (the stand-in
 * in stubs/play-services), then the launcher activity opened as a phone opens it; the user allows the
 * location when the app asks. The screen is saved under target/screenshots/ once the splash shows, on
 * onboarding's first page and on the page a swipe brings, on the paywall that its last Next opens, on
 * the home screen that closing the paywall leaves, with its nearest stations, on the map that home's map
 * button opens, and once a second start, with onboarding done, has gone past it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w393dp-h851dp-xhdpi", shadows = [PlayServices.FusedLocation::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private val compose = createEmptyComposeRule()

    /** The app's process starts first: the compose rule's input set-up would otherwise create App before it. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() = AppProcess.start().let { base.evaluate() }
        }
    }).around(compose)

    @Test
    fun start() {
        val backend = BackendServer()
        loadKoinModules(module { single(named("base_url")) { backend.start(0) } })
        device()
        ActivityScenario.launch(MainActivity::class.java).use { run ->
            waitUntil { destination(run) == R.id.splashFragment }
            shot(run, "1-splash")
            waitUntil(30_000) { destination(run) != R.id.splashFragment }
            settle()
            check(destination(run) == R.id.onboardingFragment) { "a first start went past onboarding" }
            shot(run, "2-onboarding")
            compose.onNode(hasScrollAction()).performTouchInput { swipeLeft() }
            settle()
            shot(run, "3-onboarding-swiped")
            // Next on the second page, then on the last one, which opens the paywall for an unpaid user
            repeat(2) { compose.onNodeWithText(text(run, R.string.next)).performClick(); settle() }
            waitUntil { destination(run) == R.id.premiumFragment }
            settle()
            shot(run, "4-paywall")
            // Closing the paywall, as the back key does, ends onboarding on the home screen
            run.onActivity { a ->
                val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                @Suppress("DEPRECATION")
                host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!.onBackPressed()
            }
            waitUntil { destination(run) == R.id.exploreFragment }
            allowWhenAsked(run)
            // a nearest station shows once its tides for today are loaded
            waitUntil { compose.onAllNodesWithText("Brest").fetchSemanticsNodes().isNotEmpty() }
            settle()
            shot(run, "5-home")
            compose.onNode(hasContentDescription(text(run, R.string.label_station_map))).performClick()
            waitUntil { destination(run) == R.id.mapFragment && PlayServices.map.shown().isNotEmpty() }
            settle()
            shot(run, "6-map")
        }
        ActivityScenario.launch(MainActivity::class.java).use { run ->
            waitUntil(30_000) { destination(run).let { it != null && it != R.id.splashFragment } }
            settle()
            check(destination(run) != R.id.onboardingFragment) { "a second start went to onboarding" }
            shot(run, "7-second-start")
        }
        backend.stop()
    }

    /** The phone: online (internet, validated), a location fix near Brest, and Google Play services. */
    private fun device() {
        TestKoin.setOnline(true)
        TestKoin.holdLocationFix()
        PlayServices.install()
    }

    /** Once the app asks for a permission, the user allows it. */
    private fun allowWhenAsked(run: ActivityScenario<MainActivity>) {
        var asked: ShadowActivity.PermissionsRequest? = null
        waitUntil { run.onActivity { asked = shadowOf(it).lastRequestedPermission }; asked != null }
        run.onActivity { a ->
            val permissions = asked!!.requestedPermissions
            shadowOf(a.application).grantPermissions(*permissions)
            @Suppress("DEPRECATION")
            a.onRequestPermissionsResult(asked!!.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        }
    }

    /** Lets the screen load and draw: three seconds of the main looper's clock. */
    private fun settle() = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    private fun text(run: ActivityScenario<MainActivity>, id: Int): String {
        var text = ""
        run.onActivity { text = it.getString(id) }
        return text
    }

    private fun destination(run: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        run.onActivity { a ->
            id = (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.navController?.currentDestination?.id
        }
        return id
    }

    /** Saves the screen once Compose is idle. */
    private fun shot(run: ActivityScenario<MainActivity>, name: String) {
        compose.waitForIdle()
        run.onActivity { a ->
            val view = a.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            // a sheet that shows, such as the paywall, is a window of its own, above the dimmed screen
            a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
                .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window }.forEach {
                    canvas.drawColor(Color.argb((it.attributes.dimAmount * 255).toInt(), 0, 0, 0))
                    it.decorView.draw(canvas)
                }
            val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        }
    }
}
