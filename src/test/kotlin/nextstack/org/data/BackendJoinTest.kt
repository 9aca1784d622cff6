/*
 * Runs the use cases, as wired by Koin, against a local BackendServer, checking that each one
 * reaches the server and maps the answer back. The first test is one long scenario whose steps
 * depend on each other: register, log out and back in, search, add and remove a favourite, suggest
 * a station, then load a station with its tides. The second test checks that a server error and a
 * refused connection both reach callers as exceptions with readable messages. Each test gets a
 * fresh server and Koin graph.
 */
package nextstack.org.data

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.addfavorite.AddFavoriteUseCase
import nextstack.org.domain.usecases.deletefavorite.DeleteFavoriteUseCase
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getisloggedin.GetIsLoggedInUseCase
import nextstack.org.domain.usecases.getnearest.GetNearestUseCase
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.getstationdetail.GetStationByIdUseCase
import nextstack.org.domain.usecases.login.LoginUseCase
import nextstack.org.domain.usecases.logout.LogoutUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.searchstations.SearchStationsUseCase
import nextstack.org.domain.usecases.suggeststation.SuggestStationUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.testing.failure
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The use cases as Koin joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackendJoinTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start(backend.start(0))
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    @Test
    fun accountFavoritesAndTidesGoThroughTheBackend() = runBlocking {
        // Registration returns the new user and leaves it signed in, as the next line checks.
        val user = koin.get<RegisterUseCase>()("ann@example.com", "Ann", "secret1", "secret1").first()
        assertEquals("Ann", user.name)
        assertTrue(koin.get<GetIsLoggedInUseCase>()())
        koin.get<LogoutUseCase>()().first()
        assertFalse(koin.get<GetIsLoggedInUseCase>()())
        // Logging back in must return the same user id that registration gave.
        assertEquals(user.id, koin.get<LoginUseCase>()("ann@example.com", "secret1").first().id)

        // The server's first preloaded station is used for every station step below.
        val s = backend.stations.first()
        // Searching page 0 for the station's exact title must rank that station first.
        assertEquals(s.id, koin.get<SearchStationsUseCase>()(s.title, 0).first().first().id)
        koin.get<AddFavoriteUseCase>()(s.id).first()
        assertEquals(listOf(s.id), koin.get<GetFavoritesUseCase>()(0).first().map { it.id })
        val nearest = koin.get<GetNearestUseCase>()(s.latitude, s.longitude, 0).first()
        // A nearest-stations query at the station's own coordinates must include it, marked as a
        // favourite and with a distance filled in.
        assertTrue(nearest.any { it.id == s.id && it.isFavorite == true && it.distance != null })
        koin.get<DeleteFavoriteUseCase>()(s.id).first()
        assertEquals(emptyList<String>(), koin.get<GetFavoritesUseCase>()(0).first().map { it.id })
        // user.id is nullable, hence the !!.
        assertTrue(koin.get<SuggestStationUseCase>()("9414290", "San Francisco", user.id!!).first().success)
        // single() requires exactly one stored suggestion, with the station id, name and user id
        // exactly as sent.
        assertEquals(listOf("9414290", "San Francisco", user.id), backend.suggestions.single().let { listOf(it.stationId, it.stationName, it.userId) })

        val station = koin.get<GetStationByIdUseCase>()(s.id).first()
        // GetStationUseCase fills the tide data into the fetched station. Extremes, predictions
        // and astronomy must all be present and non-empty, with at least one non-blank sunrise.
        val withTides = koin.get<GetStationUseCase>()(station).first()
        assertTrue(withTides.extremePoints!!.isNotEmpty() && withTides.predictionPoints!!.isNotEmpty())
        assertTrue(withTides.astronomyPoints!!.any { it.sunrise.isNotBlank() })
    }

    @Test
    fun unknownStationAndUnreachableServerReachTheAppAsErrors() {
        // An unknown id becomes an error that carries the server's message.
        assertEquals("No station with id 0000", failure { koin.get<GetStationByIdUseCase>()("0000").first() })
        // Stopping the server mid-test makes the next request fail to connect; only part of that
        // message is checked.
        backend.stop()
        assertTrue(failure { koin.get<SearchStationsUseCase>()("Boston", 0).first() }.contains("Failed to connect"))
    }
}
