package nextstack.org.tidesweather.ui.screens.explore

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.INTERNET
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The home screen in its fragment over the app's Koin modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExploreScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(INTERNET, ACCESS_COARSE_LOCATION)
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        TestKoin.start(backend.start(0), appModule, viewModelModule)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    @Test
    fun theStationsNearestTheDevicesLocationShowWithTodaysTides() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.38
            longitude = -4.49
            time = System.currentTimeMillis()
        })

        showFragment(ExploreFragment(), R.id.exploreFragment)
        // a nearest station's title shows only once its tides for today are loaded
        waitUntil { compose.waitForIdle(); compose.onAllNodesWithText("Brest").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.getString(R.string.label_nearest_stations)).assertExists()
    }
}
