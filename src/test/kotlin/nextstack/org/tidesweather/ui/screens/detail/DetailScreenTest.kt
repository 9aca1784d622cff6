/*
 * Drives the station detail UI under Robolectric, with expected values read from a Koin-built
 * DetailViewModel. One test hosts DetailScreen in a bare ComponentActivity and checks that today's
 * tides appear, then that a tapped day's tides replace them. The other shows DetailFragment
 * through showFragment and follows its station menu to the search destination. Each test gets its
 * own backend and Koin graph from setUp, and tearDown stops both. The helper first waits for the
 * view model's state to reach a day, then waits for the screen to render that state.
 */
package nextstack.org.tidesweather.ui.screens.detail

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.utils.parseAndFormatTime
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.ui.screens.detail.page.DetailScreen
import nextstack.org.tidesweather.ui.screens.detail.page.DetailViewModel
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import androidx.core.os.bundleOf
import androidx.compose.ui.test.onNodeWithText
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.DetailFragment
import nextstack.org.tidesweather.ui.screens.showFragment
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import org.koin.dsl.module
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** The station detail screen over the view model the app's Koin modules build, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class DetailScreenTest {
    /**
     * An empty rule launches no activity, so each test supplies its own host through
     * ActivityScenario or showFragment, and the rule only finds nodes in whatever Compose content
     * is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // The graph is built over the started backend from DETAIL_MODULE plus an EventManager
        // single, which DetailViewModelTest does not add.
        koin = TestKoin.start(backend.start(0), DETAIL_MODULE, module { single { EventManager(get()) } })
    }

    @After
    fun tearDown() {
        // Teardown runs in the reverse order of setUp: first the graph built over the backend,
        // then the backend itself.
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Matches whole text by default, not substrings, and returns a Boolean rather than asserting
     * so that waitUntil can poll it.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Each tide of [day] in the day's card: its time and its height as the settings show it. */
    private fun DetailViewModel.showsTidesOf(day: LocalDate): List<ExtremePoint> {
        // Waits for the selected astronomy day to change as well; checking extremePoints alone
        // could pass on the previous day's tides.
        waitUntil { stateUi.value.astronomySelected?.time?.startsWith(day.toString()) == true && stateUi.value.extremePoints.isNotEmpty() }
        val settings = stateUi.value.settings
        val tides = stateUi.value.extremePoints
        // Guards that every extreme returned really belongs to the requested day.
        assertTrue(tides.all { it.time.startsWith(day.toString()) })
        // Each tide must be on screen twice: its time formatted by
        // parseAndFormatTime(true).first(), and its height converted by the state's settings; a
        // tide without a height fails the test at height!!.
        waitUntil { tides.all { shows(it.time.parseAndFormatTime(true).first()) && shows(settings.adjustDataByWaterLevel(it.height!!)) } }
        return tides
    }

    @Test
    fun openingAStationShowsTodaysTidesAndAnotherDayPickedShowsItsOwn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Registers ComponentActivity with Robolectric's package manager so that
        // ActivityScenario.launch can resolve it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // parametersOf passes the station id and a null region in the positional order
        // DETAIL_MODULE reads them, and getSettings() runs before the screen is composed.
        val vm = koin.get<DetailViewModel> { parametersOf(backend.stations.first().id, null) }.also { it.getSettings() }
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { TidesWeatherTheme { DetailScreen(vm) } }
        }
        val today = LocalDate.now()
        val todays = vm.showsTidesOf(today)

        val tomorrow = today.plusDays(1)
        // Tomorrow is picked by its day-of-month digits (pattern "d", with no leading zero) among
        // clickable nodes, taking the first match.
        compose.onAllNodes(hasText(tomorrow.format(DateTimeFormatter.ofPattern("d"))) and hasClickAction()).onFirst().performClick()
        val tomorrows = vm.showsTidesOf(tomorrow)
        // Differing time lists show that the screen switched days rather than keeping today's
        // extremes.
        assertTrue(todays.map { it.time } != tomorrows.map { it.time })
    }

    @Test
    fun theStationMenuOfTheDetailFragmentOpensSearch() {
        val station = backend.stations.first()
        // Only the first component of showFragment's result is kept, and its current destination
        // is checked at the end; the fragment sits above exploreFragment and gets the station id
        // as its stationId argument.
        val (nav) = showFragment(DetailFragment(), R.id.detailFragment, below = R.id.exploreFragment, args = bundleOf("stationId" to station.id))
        // Matching is by substring and ignores case, so the title text may differ in case or carry
        // more text.
        val title = hasText(station.title, substring = true, ignoreCase = true) and hasClickAction()
        waitUntil { compose.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(title).onFirst().performClick()
        // The menu item is found through its string resource, so the test follows the current
        // locale's text.
        compose.onNodeWithText(ApplicationProvider.getApplicationContext<Application>().getString(R.string.label_search_stations)).performClick()
        waitUntil { nav.currentDestination?.id == R.id.searchFragment }
    }
}
