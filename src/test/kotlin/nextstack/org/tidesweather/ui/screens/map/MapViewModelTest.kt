/*
 * Tests MapViewModel directly. Koin boots over a fresh BackendServer, adding a named
 * StationMapItemMapper and an InAppReviewManager. vm builds a new view model by hand for each
 * call, so a second call within a test sees state the first one saved, such as the map style or
 * premium. until drives the main looper while polling, and effectsOf collects stateEffect on the
 * main dispatcher into a list the tests search. Two tests host the filter sheet or the layers view
 * in a ComponentActivity with setContent and click through their Compose nodes.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nextstack.org.data.repositoriesimpl.auth.authRepositoryQualifier
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.model.mappers.StationMapItemMapper
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.model.MapTile
import nextstack.org.tidesweather.ui.screens.map.states.MapEffects
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stub.backend.BackendServer

/** MapViewModel built from the app's Koin modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapViewModelTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // Registers ComponentActivity so ActivityScenario can launch it to host the Compose views.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network gets the internet capability, so code reading ConnectivityManager
        // treats the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        Purchases.configure(PurchasesConfiguration.Builder(app, "test").build())
        koin = TestKoin.start(backend.start(0), module {
            // Registered under the name that vm below asks for when it passes the mapper to the
            // constructor.
            single(named("stationToStationMapItemMapper")) { StationMapItemMapper() }
            single { InAppReviewManager(androidContext(), get()) }
        })
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * All nineteen constructor arguments resolve from Koin in order; the mapper comes by name and
     * the auth repository by its qualifier.
     */
    private fun vm() = MapViewModel(koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(),
        koin.get<StationMapItemMapper>(named("stationToStationMapItemMapper")), koin.get(), koin.get(), koin.get(),
        koin.get(), koin.get(), koin.get(), koin.get(authRepositoryQualifier), koin.get(), koin.get(), koin.get(), koin.get())

    /**
     * Up to 100 rounds of idling the looper, checking and sleeping 50 ms: about five seconds
     * before it throws.
     */
    private fun until(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Collection starts on the main dispatcher, and the looper is idled once so the collector is
     * subscribed before the test sends any event.
     */
    private fun effectsOf(vm: MapViewModel) = mutableListOf<MapEffects>().also { list ->
        GlobalScope.launch(Dispatchers.Main) { vm.stateEffect.collect { list += it } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun station(title: String) = backend.stations.first { it.title == title }

    @Test
    fun theServersStationsBecomeMapItems() {
        val vm = vm()
        until { vm.stateUi.value.stations.isNotEmpty() }
        // Ids and their order must match the server's list exactly.
        assertEquals(backend.stations.map { it.id }, vm.stateUi.value.stations.map { it.id })
    }

    @Test
    fun filterSheetLimitsTheItemsToFavouritesOrTheNearestAndItsStyleIsKept() = runBlocking {
        // The user is registered and Brest added as a favourite before the view model exists, so
        // its first load already knows the favourite.
        koin.get<RegisterUseCase>()("ann@example.org", "Ann", "secret123", "secret123").first()
        koin.get<AddFavoriteUseCase>()(station("Brest").id).first()
        val vm = vm()
        // Waits for the full list, so the filter sheet starts from every station.
        until { vm.stateUi.value.stations.size == backend.stations.size }

        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { TidesWeatherTheme { MapFilterContent(vm) {} } }
        }
        // Clickable nodes are taken by position, so indexes 0 and 2 depend on the sheet's order of
        // toggles.
        val toggles = compose.onAllNodes(hasClickAction())
        toggles[0].performClick() // All off
        toggles[2].performClick() // Nearest off: favourites alone
        compose.onNodeWithContentDescription(MapStyle.RETRO.name).performClick()
        compose.onNodeWithText(ApplicationProvider.getApplicationContext<Application>().getString(R.string.btn_apply)).performClick()
        // With only favourites left, Brest must be the sole item.
        until { vm.stateUi.value.stations.map { it.titleName } == listOf("Brest") }
        until { vm.stateUi.value.currentMapStyle == MapStyle.RETRO }

        // With this location set, the nearest filter must put Boston first.
        vm.setUserLocation(Location("test").apply { latitude = 42.0; longitude = -71.0 })
        vm.sendEvent(MapEvent.OnSelectFilter(listOf(MapFilterType.NEAREST)))
        until { vm.stateUi.value.stations.firstOrNull()?.titleName == "Boston" }

        // the next map (a restart) starts with the style picked in the sheet
        val next = vm()
        val effects = effectsOf(next)
        // OnUpdateMapStyle makes the new view model emit its stored style as an effect.
        next.sendEvent(MapEvent.OnUpdateMapStyle)
        until { effects.any { it is MapEffects.UpdateMapStyle && it.mapStyle == MapStyle.RETRO } }
    }

    @Test
    fun layersAskUnpaidUsersForPremiumAndGivePaidOnesTheTiles() = runBlocking {
        val vm = vm()
        val effects = effectsOf(vm)
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { TidesWeatherTheme { MapLayersView(vm) } }
        }
        // The first clickable node in the layers view is tapped while the user is not premium.
        compose.onAllNodes(hasClickAction())[0].performClick()
        until { effects.any { it is MapEffects.NavigateToPaywall && it.entryPoint == "weather_layers" } }
        // The selected tile stays NoLayer, since the unpaid tap only leads to the paywall.
        assertEquals(MapTile.NoLayer, vm.stateUi.value.selectedTile)

        TestKoin.savePremium()
        // A new view model reads the saved premium, and the tile event is sent only after
        // isUserPremium turns true.
        val paid = vm()
        val paidEffects = effectsOf(paid)
        until { paid.stateUi.value.isUserPremium }
        paid.sendEvent(MapEvent.OnUpdateTile(MapTile.Precipitation))
        until { paidEffects.any { it is MapEffects.UpdateMapTile } }
        // There must be exactly one UpdateMapTile effect, and it must carry a tile provider.
        assertNotNull(paidEffects.filterIsInstance<MapEffects.UpdateMapTile>().single().provider)
    }

    @Test
    fun searchingAndPickingAStationShowsItsTides() {
        val vm = vm()
        val effects = effectsOf(vm)
        until { vm.stateUi.value.stations.isNotEmpty() }
        // A partial lower-case query is enough to find Boston.
        vm.sendEvent(MapEvent.OnSearchStations("bost"))
        until { vm.stateUi.value.searchResults.isNotEmpty() }
        vm.sendEvent(MapEvent.OnSelectSearchStation(vm.stateUi.value.searchResults.first()))
        // Waits for a ShowStation whose item has tide extremes; NavigateToStation is checked only
        // afterwards, among the effects from the same pick.
        until { effects.any { it is MapEffects.ShowStation && !it.stationMapItem.extremePoints.isNullOrEmpty() } }
        assertEquals("Boston", vm.stateUi.value.selectedStation?.titleName)
        assertTrue(effects.any { it is MapEffects.NavigateToStation })
    }

    @Test
    fun favouriteAndSuggestionAskForLogInAndDownloadForPremium() {
        val vm = vm()
        val effects = effectsOf(vm)
        until { vm.stateUi.value.stations.isNotEmpty() }
        val item = vm.stateUi.value.stations.first()

        vm.sendEvent(MapEvent.OnFavorite(item))
        // Checked right after sendEvent with no wait, so the view model sets the prompt flag
        // without any looper work.
        assertTrue(vm.stateUi.value.shouldShowLoginPrompt)
        // Approving the prompt is what leads to the NavigateToLogin effect checked last.
        vm.sendEvent(MapEvent.OnLoginRequestApproved)
        vm.sendEvent(MapEvent.OnSuggestStation)
        assertTrue(vm.stateUi.value.shouldShowLoginPrompt)
        vm.sendEvent(MapEvent.OnDownload(item))
        until { effects.any { it is MapEffects.NavigateToPaywall } }
        // single() shows the download asked for the paywall once, with the offline_mode entry
        // point.
        assertEquals("offline_mode", effects.filterIsInstance<MapEffects.NavigateToPaywall>().single().entryPoint)
        assertTrue(effects.any { it is MapEffects.NavigateToLogin })
    }
}
