/*
 * Tests SearchViewModel and SuggestViewModel as resolved from Koin with authViewModels added,
 * against a local BackendServer that is started for each test. Typed input goes to the server, the
 * matches land in state, and further pages load on request. Item clicks emit navigation effects.
 * Favouriting and suggesting ask a logged-out user to log in first, and registering through
 * RegisterUseCase is what logs the user in. Suggestions are checked both on the view model's error
 * fields and on what the server recorded.
 */
package nextstack.org.tidesweather.ui.screens.search

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.authViewModels
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.search.states.SearchEffect
import nextstack.org.tidesweather.ui.screens.search.states.SearchEvent
import nextstack.org.tidesweather.ui.screens.suggest.SuggestViewModel
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEffect
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEvent
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The search and suggest view models as the app's Koin modules build them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchAndSuggestViewModelsTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0), authViewModels)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Registers a user and returns the id the server assigned; !! fails the test if no id came
     * back.
     */
    private fun signIn(): String = runBlocking {
        koin.get<RegisterUseCase>()("ann@sea.example", "Ann Lee", "harbour1", "harbour1").first().id!!
    }

    @Test
    fun typingPartOfANameListsTheStationsTheServerFoundAndMorePagesLoad() {
        val search = koin.get<SearchViewModel>()
        search.sendEvent(SearchEvent.OnInputNewSearch("bos"))
        waitUntil { search.stateUi.value.stations.isNotEmpty() }
        // Part of a name is enough: "bos" matches exactly one station.
        assertEquals(listOf("8443970"), search.stateUi.value.stations.map { it.id })

        // The app asks 20 stations a page: the next page brings the rest of the matches.
        val matching = backend.stations.filter { ", US" in it.region }.map { it.id }.sorted()
        // Worked example: with 27 matching stations, the first page shows 20 and LoadNext brings
        // the other 7. The final comparison assumes every match fits in these two pages, and
        // sorting both sides ignores the order the server uses.
        search.sendEvent(SearchEvent.OnInputNewSearch(", US"))
        waitUntil { search.stateUi.value.stations.size == minOf(20, matching.size) }
        search.sendEvent(SearchEvent.LoadNext)
        waitUntil { search.stateUi.value.page == 1 }
        assertEquals(matching, search.stateUi.value.stations.map { it.id!! }.sorted())
    }

    @Test
    fun aResultOpensItsDetailOrGoesBackToTheMap() {
        val search = koin.get<SearchViewModel>()
        val effects = search.recordEffects()
        search.sendEvent(SearchEvent.OnInputNewSearch("brest"))
        waitUntil { search.stateUi.value.stations.isNotEmpty() }
        val brest = search.stateUi.value.stations.single()
        search.sendEvent(SearchEvent.OnItemClick(brest))
        waitUntil { effects.isNotEmpty() }
        // The detail effect carries the id and the region of the clicked result.
        val detail = effects.single() as SearchEffect.NavigateToDetail
        assertEquals("190" to "Finistère, FR", detail.id to detail.region)

        // obtainState edits the state directly, switching the screen to the mode where a click
        // returns the station instead of opening it.
        search.obtainState { it.copy(returnResult = true) }
        search.sendEvent(SearchEvent.OnItemClick(brest))
        waitUntil { effects.size == 2 }
        // The second click's effect is the last one recorded, and it carries the same station
        // back.
        assertEquals(brest, (effects.last() as SearchEffect.NavigateBackWithResult).result)
    }

    @Test
    fun favouriteAndSuggestAskForLogInThenWork() {
        val search = koin.get<SearchViewModel>()
        val effects = search.recordEffects()
        search.sendEvent(SearchEvent.OnInputNewSearch("dover"))
        waitUntil { search.stateUi.value.stations.isNotEmpty() }
        search.sendEvent(SearchEvent.OnToggleFavorite(search.stateUi.value.stations.single()))
        // When logged out, the favourite toggle only raises the log-in message. A suggest request
        // then swaps in the suggest-specific text, and cancelling dismisses the message.
        assertTrue(search.stateUi.value.showLoginMessage)
        search.sendEvent(SearchEvent.OnSuggestStation)
        assertEquals(R.string.label_please_log_in_to_suggest_station, search.stateUi.value.loginMessageRes)
        search.sendEvent(SearchEvent.OnLoginRequestCanceled)

        // After registering, the toggle marks the station as a favourite in state at once. The
        // server's first favourites page lists it once the request finishes, which is why the test
        // waits.
        signIn()
        search.sendEvent(SearchEvent.OnToggleFavorite(search.stateUi.value.stations.single()))
        assertEquals(true, search.stateUi.value.stations.single().isFavorite)
        val favorites = koin.get<GetFavoritesUseCase>()
        waitUntil { runBlocking { favorites(0).first() }.map { it.id } == listOf("0089") }

        search.sendEvent(SearchEvent.OnSuggestStation)
        waitUntil { SearchEffect.NavigateToAddStation in effects }
    }

    @Test
    fun emptySuggestionShowsItsErrorsAndAFilledOneReachesTheServer() {
        val userId = signIn()
        val suggest = koin.get<SuggestViewModel>()
        val effects = suggest.recordEffects()
        // The view model picks up the logged-in user's id without any event, and waiting for it
        // ensures the suggestion is sent for that user.
        waitUntil { suggest.stateUi.value.userId == userId }
        suggest.sendEvent(SuggestEvent.OnAddStation)
        // After submitting with nothing typed, both error fields are expected to hold empty
        // strings.
        assertEquals("" to "", suggest.stateUi.value.errorIdField to suggest.stateUi.value.errorNameField)

        suggest.sendEvent(SuggestEvent.OnInputIdChanged("9410170"))
        suggest.sendEvent(SuggestEvent.OnInputNameChanged("San Diego"))
        suggest.sendEvent(SuggestEvent.OnAddStation)
        waitUntil { SuggestEffect.NavigateToHomeScreen in effects }
        // The server recorded exactly one suggestion, holding the typed id and name and the
        // registered user's id.
        val sent = backend.suggestions.single()
        assertEquals(listOf("9410170", "San Diego", userId), listOf(sent.stationId, sent.stationName, sent.userId))
    }
}
