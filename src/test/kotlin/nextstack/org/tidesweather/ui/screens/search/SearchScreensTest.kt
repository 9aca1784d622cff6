/*
 * Shows SearchFragment, and later SuggestFragment, in a navigation host above the explore
 * destination, and drives them through Compose by typing and clicking rows and icons. The tests
 * then check the destination, its arguments and what BackendServer received. Favourites and recent
 * stations are seeded through use cases from Koin before the fragment is shown. Results load
 * asynchronously, so every check goes through until, which lets Compose settle before each poll.
 */
package nextstack.org.tidesweather.ui.screens.search

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.station.Station
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.addrecentstation.AddRecentStationUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.authViewModels
import nextstack.org.tidesweather.ui.screens.showFragment
import nextstack.org.tidesweather.ui.screens.suggest.SuggestFragment
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The search and suggest screens in their fragments over the app's Koin modules, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {
    /**
     * An empty rule, because the content comes from the fragments that showFragment attaches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0), authViewModels)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    private fun signIn(): String = runBlocking {
        koin.get<RegisterUseCase>()("ann@sea.example", "Ann Lee", "harbour1", "harbour1").first().id!!
    }

    /**
     * Finds a station by name through the search use case; single fails the test unless the first
     * page holds exactly one match.
     */
    private fun station(name: String): Station = runBlocking { koin.get<SearchStationsUseCase>()(name, 0).first().single() }

    /**
     * Waits for Compose to go idle before each check, so recompositions caused by loaded data are
     * applied before the condition is read.
     */
    private fun until(done: () -> Boolean) = waitUntil { compose.waitForIdle(); done() }

    private fun untilShown(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNode needs exactly one text field on screen, so this helper only suits screens with a
     * single input.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    @Test
    fun recentStationsWithoutTheFavouritesShowBeforeTypingAndOpenTheirDetail() {
        signIn()
        val dover = station("dover")
        // Dover is made a favourite before both stations are added as recent, and this is what
        // keeps it out of the recent list below.
        runBlocking {
            koin.get<AddFavoriteUseCase>()(dover.id!!).first()
            listOf(dover, station("brest")).forEach { koin.get<AddRecentStationUseCase>()(it) }
        }
        // below puts explore under search in the back stack, so closing search has somewhere to
        // return to.
        val (nav) = showFragment(SearchFragment(), R.id.searchFragment, below = R.id.exploreFragment)
        untilShown("Brest")
        compose.onNodeWithText(context.getString(R.string.label_recent)).assertExists()
        // Dover is a favourite, so the recent list leaves it out while Brest is shown.
        compose.onNodeWithText("Dover").assertDoesNotExist()

        compose.onNodeWithText("Brest").performClick()
        until { nav.currentDestination?.id == R.id.detailFragment }
        val args = nav.currentBackStackEntry!!.arguments!!
        // The detail destination receives the station's id and region as arguments.
        assertEquals("190" to "Finistère, FR", args.getString("stationId") to args.getString("stationRegion"))
    }

    @Test
    fun typingListsTheServersMatchesAndTheLastRowAsksTheNextPageClearAndCancel() {
        val fragment = SearchFragment()
        val (nav) = showFragment(fragment, R.id.searchFragment, below = R.id.exploreFragment)
        type("bos")
        untilShown("Boston")
        compose.onNodeWithText("Massachusetts, US").assertExists()
        // Showing the last row asks for the next page, so the page index reaching 1 proves that
        // more results were requested.
        until { fragment.viewModel.stateUi.value.page == 1 }

        // the field's clear icon, then the cancel button
        compose.onAllNodesWithContentDescription(context.getString(R.string.content_description_close))[0].performClick()
        until { compose.onAllNodesWithText("Boston").fetchSemanticsNodes().isEmpty() }
        // Once the field is cleared its clear icon is gone, so only the cancel button carries the
        // close description, and pressing it pops back to explore.
        compose.onNodeWithContentDescription(context.getString(R.string.content_description_close)).performClick()
        until { nav.currentDestination?.id == R.id.exploreFragment }
    }

    @Test
    fun favouritingAResultAsksForALogInThenReachesTheBackend() {
        val (nav) = showFragment(SearchFragment(), R.id.searchFragment, below = R.id.exploreFragment)
        type("dover")
        untilShown("Dover")
        // "dover" returns one station, so exactly one favourite icon is on screen.
        compose.onNodeWithContentDescription(context.getString(R.string.content_description_favorite)).performClick()
        compose.onNodeWithText(context.getString(R.string.label_please_log_in_to_add_a_station_as_a_favorite)).assertExists()
        // The log-in button in the prompt navigates to the login destination.
        compose.onNodeWithText(context.getString(R.string.btn_login)).performClick()
        until { nav.currentDestination?.id == R.id.loginFragment }

        // Registering logs the user in, and the same favourite toggle then reaches the server.
        signIn()
        compose.onNodeWithContentDescription(context.getString(R.string.content_description_favorite)).performClick()
        until { runBlocking { koin.get<GetFavoritesUseCase>()(0).first() }.map { it.id } == listOf("0089") }
    }

    @Test
    fun noMatchOffersASuggestionWhoseEmptyFieldsStopItAndAFilledOneReachesTheServer() {
        val userId = signIn()
        val (nav, search) = showFragment(SearchFragment(), R.id.searchFragment, below = R.id.exploreFragment)
        type("atlantis")
        untilShown(context.getString(R.string.btn_suggest_station))
        compose.onNodeWithText(context.getString(R.string.btn_suggest_station)).performClick()
        until { nav.currentDestination?.id == R.id.suggestFragment }
        // The search fragment is closed before the suggest fragment is shown, so only one screen
        // is in the Compose tree and its nodes are found without ambiguity.
        search.close()

        // The suggest fragment runs in its own host, with search under it in the back stack.
        val (home) = showFragment(SuggestFragment(), R.id.suggestFragment, below = R.id.searchFragment)
        compose.onNodeWithText(context.getString(R.string.btn_add)).performClick()
        // Waiting for idle lets the empty submit finish: it sends nothing and stays on the suggest
        // screen.
        compose.waitForIdle()
        assertEquals(0, backend.suggestions.size)
        assertEquals(R.id.suggestFragment, home.currentDestination?.id)

        val fields = compose.onAllNodes(hasSetTextAction())
        // The first field takes the station id and the second takes its name.
        fields[0].performTextInput("9410170")
        fields[1].performTextInput("San Diego")
        compose.onNodeWithText(context.getString(R.string.btn_add)).performClick()
        until { home.currentDestination?.id == R.id.exploreFragment }
        // After a successful submit the user lands on explore with nothing under it, so both
        // suggest and search were removed from the back stack.
        assertEquals(null, home.previousBackStackEntry)
        val sent = backend.suggestions.single()
        assertEquals(listOf("9410170", "San Diego", userId), listOf(sent.stationId, sent.stationName, sent.userId))
    }
}
