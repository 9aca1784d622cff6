/*
 * Launches the main activity against a local BackendServer and flips the test connectivity flag to
 * follow the network banner through its whole cycle. The base_url override is loaded after
 * AppProcess.start() and before launch, so whatever resolves named("base_url") gets the value
 * backend.start(0) returns. The test first waits for navigation to reach a destination. It then
 * reads the banner as two things: the text of the latest popup window that is still showing, and
 * whether the spacer view is visible. The finally block stops the server and Koin even when a wait
 * or assertion fails.
 */
package nextstack.org.tidesweather.ui.activity

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import nextstack.org.testing.AppProcess
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.app.App
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The launcher's network banner, from the app's start: shown when the connection goes, "back online" when it returns. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NetworkBannerTest {
    @Test
    fun offlineBannerWhenTheNetworkGoesAndBackOnlineWhenItReturns() {
        AppProcess.start()
        // The activity starts online, which the first assertion relies on: no banner text and no
        // spacer.
        TestKoin.setOnline(true)
        val backend = BackendServer()
        // Koin runs this lambda when base_url is first resolved, so backend.start(0) is called at
        // that point and not when the module loads.
        loadKoinModules(module { single(named("base_url")) { backend.start(0) } })
        try {
            // use closes the scenario and destroys the activity before the finally block stops the
            // server and Koin.
            ActivityScenario.launch(MainActivity::class.java).use { run ->
                // the banner's text if it shows, and whether the content is pushed down below it
                fun banner(): Pair<String?, Boolean> {
                    // The default is no text and no spacer, which the checks treat as the banner
                    // being absent.
                    var shown: Pair<String?, Boolean> = null to false
                    run.onActivity { a ->
                        val popup = shadowOf(a.application).latestPopupWindow?.takeIf { it.isShowing }
                        // A popup whose content is not a TextView also reads as null text; the
                        // spacer is checked on its own.
                        shown = (popup?.contentView as? TextView)?.text?.toString() to
                            (a.findViewById<View>(R.id.networkBannerSpacer).visibility == View.VISIBLE)
                    }
                    return shown
                }
                // Allows up to 30 seconds for the NavHostFragment's controller to have a current
                // destination, so banner readings are taken only after the activity has settled.
                waitUntil(30_000) {
                    var started = false
                    run.onActivity { a ->
                        started = (a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment)
                            ?.navController?.currentDestination != null
                    }
                    started
                }
                assertEquals(null to false, banner())

                // Going offline must produce both the text and the pushed-down content; waitUntil
                // moves the looper clock so posted work can run.
                TestKoin.setOnline(false)
                waitUntil { banner() == "You are offline" to true }
                TestKoin.setOnline(true)
                // Only the text is checked here, so the spacer may be in either state while "Back
                // online" shows.
                waitUntil { banner().first == "Back online" }
                // it goes after three seconds
                waitUntil { banner() == null to false }
            }
        } finally {
            // This runs even if a wait throws, so no server or Koin context is left running.
            backend.stop()
            stopKoin()
        }
    }
}
