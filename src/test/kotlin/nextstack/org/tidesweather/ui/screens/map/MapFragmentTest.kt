/*
 * Runs MapFragment and its sheets inside the app's navigation graph under Robolectric, with
 * PlayServices installed and its FusedLocation shadow active. open builds a plain
 * AppCompatActivity, adds a NavHostFragment and starts the graph at the map. Tests then move the
 * camera, tap markers or put a result into the back stack entry. They poll with waitUntil on the
 * map view model's state, on PlayServices.map or on Compose nodes. activity is set only by open,
 * so mapViewModel, card and mapFragment work only after open has run.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.graphics.Rect
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.di.appModule
import nextstack.org.tidesweather.di.viewModelModule
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.Assert.assertTrue
import org.koin.core.Koin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.core.view.isVisible
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import nextstack.org.domain.usecases.getstations.GetStationsUseCase
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import stub.playservices.PlayServices

/** The map screen's fragments on the app's Koin modules, against the backend stand-in and the Play services stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServices.FusedLocation::class])
class MapFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // Registers AppCompatActivity with the package manager so Robolectric.buildActivity can
        // start it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AppCompatActivity::class.java))
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        // Installed before Koin starts and before any fragment is shown.
        PlayServices.install()
        koin = TestKoin.start(backend.start(0), appModule, viewModelModule)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Set by open; the other helpers reach fragments and view models through it.
     */
    private lateinit var activity: AppCompatActivity

    /** The app's navigation graph, started at the map. */
    private fun open(): NavController {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is applied before any fragment is added, so the map's views inflate with
        // it.
        activity.setTheme(R.style.Theme_TidesWeather)
        val host = NavHostFragment()
        // setPrimaryNavigationFragment lets mapFragment reach the host through
        // primaryNavigationFragment, and commitNow makes host.navController usable at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        val nav = host.navController
        // The inflated graph's start destination is set to the map before the graph is installed,
        // so the map screen opens first.
        nav.setGraph(nav.navInflater.inflate(R.navigation.nav_graph).apply { setStartDestination(R.id.mapFragment) }, null)
        // Idling runs the pending fragment work, so the map fragment exists when open returns.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return nav
    }

    /**
     * Resolved at activity scope, so repeated calls within a test return the same instance.
     */
    private fun mapViewModel() = activity.getViewModel<MapViewModel>()

    /**
     * Returns the station as the app's GetStationsUseCase gives it, found by exact title; throws
     * if no title matches.
     */
    private fun station(title: String) = runBlocking { koin.get<GetStationsUseCase>()().first().first { it.title == title } }

    private fun card() = mapFragment().binding.cardItemContainer

    /**
     * single() fails unless exactly one MapFragment is among the host's child fragments.
     */
    private fun mapFragment() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
        .filterIsInstance<MapFragment>().single()

    @Test
    fun theServersStationsAreClusteredAndEachIsItsOwnMarkerCloseUp() {
        open()
        waitUntil { mapViewModel().stateUi.value.stations.isNotEmpty() }
        // Zoomed right out, the wait holds until shown() contains a null entry. Having fewer
        // entries than stations then means some stations were grouped together.
        PlayServices.moveTo(LatLng(0.0, 0.0), 0f)
        waitUntil { null in PlayServices.map.shown() }
        assertTrue(PlayServices.map.shown().size < backend.stations.size)
        for (station in backend.stations) {
            // At zoom 18 on each station's own coordinates, that station's title must be among the
            // shown markers.
            PlayServices.moveTo(LatLng(station.latitude, station.longitude), 18f)
            waitUntil { station.title in PlayServices.map.shown() }
        }
    }

    @Test
    fun aTappedStationShowsItsCardWithItsTides() {
        open()
        waitUntil { mapViewModel().stateUi.value.stations.isNotEmpty() }
        PlayServices.moveTo(station("Boston").let { LatLng(it.latitude!!, it.longitude!!) }, 18f)
        waitUntil { "Boston" in PlayServices.map.shown() }
        PlayServices.tap("Boston")
        // The card must be visible and the selected station must have tide extremes loaded before
        // the text is checked.
        waitUntil { card().isVisible && !mapViewModel().stateUi.value.selectedStation?.extremePoints.isNullOrEmpty() }
        compose.onNodeWithText("Boston").assertExists()
        // After the tap the camera is centred on Boston's latitude, within 1e-6.
        assertEquals(station("Boston").latitude!!, PlayServices.map.camera.target.latitude, 1e-6)
    }

    @Test
    fun theSingleStationSheetShowsTheMapAtThatStation() {
        val nav = open()
        val brest = station("Brest")
        // The sheet is opened directly with the station as its argument, without going through the
        // map screen.
        nav.navigate(R.id.action_to_mapBottomSheetFragment, bundleOf("station" to brest))
        waitUntil { PlayServices.map.camera.target == LatLng(brest.latitude!!, brest.longitude!!) }
        // Waits until no indeterminate progress indicator remains, so the text check below runs
        // after loading ends.
        waitUntil { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Brest").assertExists()
    }

    @Test
    fun aStationPickedInTheSearchIsShownOnTheMap() {
        val nav = open()
        waitUntil { mapViewModel().stateUi.value.stations.isNotEmpty() }
        // the search screen hands its pick back on the map's entry (SearchFragment.setResult)
        nav.currentBackStackEntry!!.savedStateHandle["RESULT_KEY_SEARCH"] = station("Cape Town")
        // The pushed station must show both in the card and as the view model's selected station.
        waitUntil { card().isVisible && mapViewModel().stateUi.value.selectedStation?.titleName == "Cape Town" }
        compose.onNodeWithText("Cape Town").assertExists()
    }

    @Test
    fun theLayersButtonOpensTheLayersAndALayerPickedByPremiumGoesOnTheMap() {
        // Premium is saved before open, so the view model's first read sees a paid user.
        TestKoin.savePremium()
        open()
        waitUntil { mapViewModel().stateUi.value.isUserPremium }
        val layers = mapFragment().binding.btnLayers
        // getGlobalVisibleRect returns false when the button lies wholly off screen, so this
        // checks the button can actually be reached.
        assertTrue("the layers button is on the screen", layers.getGlobalVisibleRect(Rect()))
        layers.performClick()
        compose.onNodeWithText(activity.getString(R.string.precipitation)).performClick()
        // PlayServices.map.last gives the latest addTileOverlay call; a non-null one means the
        // picked layer reached the map.
        waitUntil { PlayServices.map.last("addTileOverlay") != null }
    }

    @Test
    fun myLocationCentresTheMapOnTheDevicesLocation() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Location permission is granted before open, as the fragment asks for the location while
        // it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        TestKoin.holdLocationFix()
        open()
        // the fragment asks Play services for the location as it opens
        waitUntil { mapViewModel().stateUi.value.userLocation != null }
        mapFragment().binding.btnCurrentLocation.performClick()
        // The camera must end on the same coordinates that ExploreViewModelTest uses for Brest.
        waitUntil { PlayServices.map.camera.target == LatLng(48.38, -4.49) }
    }
}
