/*
 * Checks ExploreViewModel's nearest-station loading on its own, without any UI. Koin boots over a
 * fresh BackendServer with only EXPLORE_MODULE added, and because the view model comes from a
 * factory, each call builds a new one. await drives the main looper until the state matches. The
 * test first loads the stations nearest a fixed point, then lowers nearestCount in the saved
 * settings and asks the view model to query again.
 */
package nextstack.org.tidesweather.ui.screens.explore

import android.os.Looper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import nextstack.org.testing.TestKoin
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Explore's jobs through the view model that the app's Koin modules build, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ExploreViewModelTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin
    /**
     * Latitude and longitude pair passed to getNearestStations; the test expects Brest among the
     * results.
     */
    private val brest = 48.38 to -4.49

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0), EXPLORE_MODULE)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * EXPLORE_MODULE registers the view model as a factory, so each call returns a new instance.
     */
    private fun viewModel(): ExploreViewModel = koin.get()

    /**
     * Polls up to 300 times, idling the main looper before each check and sleeping 20 ms after a
     * miss: about six seconds plus looper work. It then fails with the last state in the message.
     */
    private fun ExploreViewModel.await(what: (ExploreState) -> Boolean): ExploreState {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what(stateUi.value)) return stateUi.value
            Thread.sleep(20)
        }
        throw AssertionError("state never came: ${stateUi.value}")
    }

    @Test
    fun nearestStationsToTheLocationWithTheirNextTidesRequeriedWhenSettingsChange() {
        val vm = viewModel()
        vm.getNearestStations(brest.first, brest.second)
        // today's tides come with each station once its details are loaded
        val state = vm.await { it.data.any { s -> s.title == "Brest" && !s.extremePoints.isNullOrEmpty() } }
        assertTrue(state.isShowingNearestStations)
        // Ten stations come back with the settings as stored before the change below.
        assertEquals(10, state.data.size)
        assertTrue("Fort Denison" !in state.data.map { it.title })

        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first().copy(nearestCount = 3)) }
        // Saving the settings alone does not change the state; refreshStationsForSettings makes
        // the view model read them again.
        vm.refreshStationsForSettings()
        // The wait checks both the count in the state and the list length, so a list of ten left
        // over alongside the new count cannot pass.
        assertEquals(listOf("Brest", "Cascais", "Dover"), vm.await { it.nearestCount == 3 && it.data.size == 3 }.data.map { it.title })
    }
}

// ExploreViewModel as ViewModelModule builds it (that module joins the build with the other screens' view models).
private val EXPLORE_MODULE = module {
    // Registered as a single, built from two arguments that Koin provides.
    single { nextstack.org.tidesweather.ui.utils.InAppReviewManager(get(), get()) }
    // The Context is requested by type and the auth repository by its qualifier; every other
    // argument resolves from the modules TestKoin.start adds.
    factory { ExploreViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get<android.content.Context>(), get(), get(qualifier = nextstack.org.data.repositoriesimpl.auth.authRepositoryQualifier), get(), get(), get(), get()) }
}
