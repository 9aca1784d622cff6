/*
 * Drives ExploreFragment end to end under Robolectric. Each test starts a fresh BackendServer on a
 * free port and boots Koin over it with the app's modules. It then shows the fragment with
 * showFragment and polls the Compose tree with waitUntil until the expected text or navigation
 * destination appears. showFragment returns a pair: the first part is the nav controller that
 * destinations are read from, and the second part is closed before the next showing in the same
 * test. Tests that change shared state (premium, online, GPS provider, settings, a registered
 * user) do it between two showings, so the second fragment reads the changed state.
 */
package nextstack.org.tidesweather.ui.screens.explore

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.INTERNET
import android.app.Application
import android.location.LocationManager
import android.os.Bundle
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.di.appModule
import nextstack.org.tidesweather.di.viewModelModule
import nextstack.org.tidesweather.ui.screens.detail.page.DetailViewModel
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
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** The home screen in its fragment over the app's Koin modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
// tall enough that the cards tapped lie above the search bar and banner floating over the list
@Config(qualifiers = "h1400dp")
class ExploreScreenTest {
    /**
     * An empty rule launches nothing itself; the fragment hosts the Compose content, and the rule
     * only finds and acts on nodes in whatever hierarchy is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Started in setUp on port 0 so the system picks a free port; its stations list is what the
     * tests match titles and ids against.
     */
    private val backend = BackendServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Set in setUp from TestKoin.start; tests use it to call use cases directly and so change
     * user, favourite and settings state outside the UI.
     */
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // Granted before Koin starts, so the network and location paths the fragment takes find
        // the permissions already held.
        shadowOf(app).grantPermissions(INTERNET, ACCESS_COARSE_LOCATION)
        // Configured before Koin starts, so Purchases is set up before any object from the app's
        // modules is built.
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        // The value returned by backend.start is handed to TestKoin.start, which boots the app and
        // view model modules over it.
        koin = TestKoin.start(backend.start(0), appModule, viewModelModule)
        // Called once Koin is up; the nearest-station tests rely on the location this leaves in
        // place, and two tests turn the GPS provider off to get rid of it.
        TestKoin.holdLocationFix()
    }

    @After
    fun tearDown() {
        // Teardown runs in reverse order of setUp: Koin first, then the server it was started
        // over.
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Matches the favourite heart inside Brest's card only; the ancestor check narrows the content
     * description to one node, which onNode requires.
     */
    private val heart = hasContentDescription(app.getString(R.string.content_description_favorite)) and hasAnyAncestor(hasText("Brest"))

    /**
     * Returns true when at least one node has exactly this text. fetchSemanticsNodes returns an
     * empty list on zero matches instead of throwing, so it can be polled inside waitUntil.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theStationsNearestTheDevicesLocationShowWithTodaysTides() {
        showFragment(ExploreFragment(), R.id.exploreFragment)
        // a nearest station's title shows only once its tides for today are loaded
        waitUntil { compose.waitForIdle(); shows("Brest") }
        // Checked only after the wait, so the heading is asserted once the list holds loaded
        // stations.
        compose.onNodeWithText(app.getString(R.string.label_nearest_stations)).assertExists()
    }

    @Test
    fun aTapOnANearestStationOpensItsDetail() {
        // Only the nav controller is needed here, so the returned pair is destructured to its
        // first part.
        val (nav) = showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows("Brest") }
        // on the title: the card's middle is its tide chart, which takes taps itself
        compose.onNodeWithText("Brest", useUnmergedTree = true).performClick()
        waitUntil { nav.currentDestination?.id == R.id.detailFragment }
        // The stationId argument must be the backend's id for Brest, not just any station's id.
        assertEquals(backend.stations.first { it.title == "Brest" }.id, nav.currentBackStackEntry?.arguments?.getString("stationId"))
    }

    @Test
    fun aStationOpenedIsListedAsRecent() {
        val dover = backend.stations.first { it.title == "Dover" }
        // Building DetailViewModel for Dover and calling getSettings makes Dover a recent station;
        // the wait below holds until that view model's own state lists it.
        val detail = koin.get<DetailViewModel> { parametersOf(dover.id, null) }.also { it.getSettings() }
        waitUntil { detail.stateUi.value.recentStations.isNotEmpty() }
        // no location: a nearest load, racing the recents' first read, would otherwise decide the list
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows(app.getString(R.string.label_recent_stations)) && shows("Dover") }
    }

    @Test
    fun aFavouriteNeedsALogInAndIsThenListedByTheBackendForThatUser() {
        // The second part is kept so that the logged-out screen can be closed before a new one is
        // shown.
        val (_, loggedOut) = showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows("Brest") }
        // With no user logged in, tapping the heart shows the log-in message instead of adding a
        // favourite.
        compose.onNode(heart).performClick()
        waitUntil { shows(app.getString(R.string.label_please_log_in_to_add_a_station_as_a_favorite)) }
        loggedOut.close()

        // Registering through the use case logs the user in for the next showing; first() blocks
        // until the flow emits once.
        runBlocking { koin.get<RegisterUseCase>()("sea@example.com", "Sea", "Secret123!", "Secret123!").first() }
        showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows("Brest") }
        compose.onNode(heart).performClick()
        // The backend is asked rather than the UI: GetFavoritesUseCase(0) is polled until Brest is
        // among the stations it returns.
        waitUntil { runBlocking { koin.get<GetFavoritesUseCase>()(0).first() }.any { it.title == "Brest" } }
    }

    @Test
    fun aFavouriteShowsWithTodaysTidesUnderFavouriteStationsWithAndWithoutALocation() {
        runBlocking { koin.get<RegisterUseCase>()("sea@example.com", "Sea", "Secret123!", "Secret123!").first() }
        // Fort Denison is added as a favourite for the user just registered, before any screen is
        // shown.
        runBlocking { koin.get<AddFavoriteUseCase>()(backend.stations.first { it.title == "Fort Denison" }.id).first() }
        // one nearest station, so that the favourites stand in the lazy list's first screen
        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first().copy(nearestCount = 1)) }
        val favourites = app.getString(R.string.label_favorite_stations)
        val (_, located) = showFragment(ExploreFragment(), R.id.exploreFragment)
        // beside the nearest station, a favourite's title shows only once its tides are loaded
        waitUntil { shows(favourites) && shows("Fort Denison") }
        located.close()

        // With the GPS provider off there is no location, so the second showing must list the
        // favourite without any nearest load.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Kept in a variable so its view model can be read once the UI shows the favourite.
        val explore = ExploreFragment()
        showFragment(explore, R.id.exploreFragment)
        waitUntil { shows(favourites) && shows("Fort Denison") }
        // The view model's one favourite must also carry tide extremes, which shows tides load
        // without a location; single() fails if the list does not hold exactly one station.
        waitUntil { explore.getViewModel<ExploreViewModel>().stateUi.value.favoriteStations.single().extremePoints.orEmpty().isNotEmpty() }
    }

    @Test
    fun aDownloadIsForPremiumAndWithTheNetworkGoneOnlyPremiumSeesIt() {
        // Scoped to Brest's card like the heart, so that onNode finds exactly one download button.
        val download = hasContentDescription(app.getString(R.string.content_description_download)) and hasAnyAncestor(hasText("Brest"))
        val (nav, unpaid) = showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows("Brest") }
        compose.onNode(download).performClick()
        // An unpaid user's tap on download leads to the paywall instead of downloading.
        waitUntil { nav.currentDestination?.id == R.id.premiumFragment }
        unpaid.close()

        // Premium is saved before the next showing, so the new fragment's view model reads it.
        TestKoin.savePremium()
        val (_, paid) = showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows("Brest") }
        compose.onNode(download).performClick()
        // The download counts as finished once a node with the completed content description
        // appears anywhere on screen.
        waitUntil { compose.onAllNodes(hasContentDescription(app.getString(R.string.content_description_download_completed))).fetchSemanticsNodes().isNotEmpty() }
        paid.close()

        // With the network off, Brest must still show under the offline stations heading, from the
        // download made above.
        TestKoin.setOnline(false)
        val (_, offline) = showFragment(ExploreFragment(), R.id.exploreFragment)
        waitUntil { shows(app.getString(R.string.label_offline_stations)) && shows("Brest") }
        offline.close()

        // unpaid again: offline, the downloaded station stays hidden
        TestKoin.savePremium(paid = false)
        showFragment(ExploreFragment(), R.id.exploreFragment)
        // The wait is expected to throw: Brest must not appear within the shorter 3_000 limit
        // passed to waitUntil.
        assertTrue(runCatching { waitUntil(3_000) { shows("Brest") } }.isFailure)
    }

    @Test
    fun aPullReloadsTheNearestStations() {
        showFragment(ExploreFragment(), R.id.exploreFragment)
        // Both stations show with the stored nearest count before the settings change.
        waitUntil { shows("Brest") && shows("Boston") }
        // Setting the count to 3 changes nothing on screen until the pull below reloads.
        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first().copy(nearestCount = 3)) }
        // A downward swipe on the scrollable list is the pull that triggers the reload.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        // With only three nearest stations Boston drops out, while Brest must remain.
        waitUntil { !shows("Boston") }
        assertTrue(shows("Brest"))
    }

    @Test
    fun theHomeScreenOpensSearchTheMapMoreThePaywallLogInAndSettings() {
        val explore = ExploreFragment()
        val (nav) = showFragment(explore, R.id.exploreFragment)
        waitUntil { shows("Brest") }
        // Clicks the node, then polls the shared nav controller until it reaches the given
        // destination id.
        fun opens(node: SemanticsMatcher, destination: Int) {
            compose.onNode(node).performClick()
            waitUntil { nav.currentDestination?.id == destination }
        }
        opens(hasText(app.getString(R.string.label_search_stations)), R.id.searchFragment)
        opens(hasContentDescription(app.getString(R.string.label_station_map)), R.id.mapFragment)
        opens(hasContentDescription(app.getString(R.string.label_more)), R.id.moreFragment)
        opens(hasText(app.getString(R.string.premium_promo_title)), R.id.premiumFragment)
        // The heart brings up the log-in message, whose button leads to the login destination.
        compose.onNode(heart).performClick()
        opens(hasText(app.getString(R.string.btn_login)), R.id.loginFragment)
        // the sheet looks up the nav controller from its own view, which the app's nav host would give it
        explore.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Each child fragment that is created, such as the settings sheet, gets the test's nav
            // controller set on its view as soon as that view exists.
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, state: Bundle?) =
                f.viewLifecycleOwnerLiveData.observeForever { it?.let { Navigation.setViewNavController(f.requireView(), nav) } }
        }, false)
        compose.onNode(hasContentDescription(app.getString(R.string.content_description_settings))).performClick()
        // The sheet counts as open once Explore's child fragment manager holds a fragment with
        // this tag.
        waitUntil { explore.childFragmentManager.findFragmentByTag("SettingsBottomSheetFragment") != null }
    }
}
