/*
 * Shows MoreFragment in a navigation host and drives its Compose list under Robolectric. It checks
 * that the rows appear and that tapping the time format row opens the selection sheet. Setup
 * grants INTERNET, configures Purchases and starts Koin with the app and view model modules,
 * pointed at a new BackendServer. Teardown stops both, so each test gets its own graph and server.
 */
package nextstack.org.tidesweather.ui.screens.more

import android.Manifest.permission.INTERNET
import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.di.appModule
import nextstack.org.tidesweather.di.viewModelModule
import nextstack.org.tidesweather.ui.screens.showFragment
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The More tab in its fragment over the app's Koin modules, on an English phone (Robolectric's default locale). */
@RunWith(RobolectricTestRunner::class)
class MoreScreenTest {
    /**
     * An empty rule, because the content comes from the fragment that showFragment attaches rather
     * than from setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(INTERNET)
        // Purchases is configured with the key "test" before Koin starts, so the shared instance
        // exists when the modules' objects are built.
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        TestKoin.start(backend.start(0), appModule, viewModelModule)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    @Test
    fun moreShowsAllItsRowsInEnglishAndTheTimeFormatRowOpensItsPicker() {
        val (nav) = showFragment(MoreFragment(), R.id.moreFragment)
        // The rows compose asynchronously, so the test polls for the time format label before it
        // asserts anything.
        waitUntil { compose.onAllNodes(hasText(app.getString(R.string.label_time_format))).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.label_privacy_policy)).assertExists()
        // performScrollTo brings the row into view before the click, in case it sits below the
        // visible part of the list.
        compose.onNodeWithText(app.getString(R.string.label_time_format)).performScrollTo().performClick()
        waitUntil { nav.currentDestination?.id == R.id.selectableBottomSheetFragment }
        // The sheet's title argument must equal the row's label, which shows that the time format
        // picker was the one opened.
        assertEquals(app.getString(R.string.label_time_format), nav.currentBackStackEntry?.arguments?.getString("pageTitle"))
    }
}
