package nextstack.org.tidesweather

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import nextstack.org.testing.AppProcess
import nextstack.org.tidesweather.app.App
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stub.backend.BackendServer

/**
 * The host's part of the app's start (README "Commands"): the backend stand-in on 127.0.0.1 with
 * base_url pointed at it, then the launcher activity opened as a phone opens it. The screen is
 * saved under target/screenshots/ once the splash shows, once the next screen has settled, and once a
 * second start, with onboarding done, has gone past it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w393dp-h851dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        AppProcess.start()
        val backend = BackendServer()
        loadKoinModules(module { single(named("base_url")) { backend.start(0) } })
        ActivityScenario.launch(MainActivity::class.java).use { run ->
            waitUntil { destination(run) == R.id.splashFragment }
            shot(run, "1-splash")
            waitUntil(30_000) { destination(run) != R.id.splashFragment }
            settle()
            shot(run, "2-first-screen")
            // What finishing onboarding stores, so that the next start goes past it
            run.onActivity { it.saveOnboardingCompleted(1) }
        }
        ActivityScenario.launch(MainActivity::class.java).use { run ->
            waitUntil(30_000) { destination(run).let { it != null && it != R.id.splashFragment } }
            settle()
            check(destination(run) != R.id.onboardingFragment) { "a second start went to onboarding" }
            shot(run, "3-second-start")
        }
        backend.stop()
    }

    /** Lets the screen load and draw: three seconds of the main looper's clock. */
    private fun settle() = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    private fun destination(run: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        run.onActivity { a ->
            id = (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                ?.navController?.currentDestination?.id
        }
        return id
    }

    private fun shot(run: ActivityScenario<MainActivity>, name: String) = run.onActivity { a: Activity ->
        val view = a.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
