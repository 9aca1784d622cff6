/*
 * Composes single detail-tab components directly in a ComponentActivity, feeding them data fetched
 * through Koin use cases against a started backend. Their text is checked against values
 * recomputed with Forecast.at for the station's coordinates. Compose state held in the test
 * (selected, day, isList, isPremium) is changed after composition so that the same content
 * recomposes. The rule's finders wait for Compose to idle, so each assertion sees the new frame.
 * Each test runs in runBlocking so that flows can be read with first().
 */
package nextstack.org.tidesweather.ui.screens.detail

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.overview.GetOverviewUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.AstronomicalDataContainer
import nextstack.org.tidesweather.ui.components.Calendar
import nextstack.org.tidesweather.ui.screens.detail.page.components.DailyWaveContent
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoDayHeader
import nextstack.org.tidesweather.ui.screens.detail.page.components.OverviewContent
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getMonthsData
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.extension.labelRes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import stub.backend.Forecast

/**
 * The solunar, wave and overview tabs of a station's detail, shown with what the backend stand-in
 * computed for the station through the app's Koin modules, and switched to another day.
 */
@RunWith(RobolectricTestRunner::class)
class DetailTabsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend = BackendServer()
    private lateinit var koin: Koin
    /**
     * The application context serves the package-manager registration in setUp and string lookups
     * in the assertions.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    // Porto Alegre: UTC all year round, so its hours start at midnight UTC
    private val s = backend.stations.first()
    /**
     * Two consecutive days in the API's zone-less local format; index 0 and 1 are the day numbers
     * given to hour() and to the wave and overview components.
     */
    private val days = listOf("2025-06-15T00:00:00", "2025-06-16T00:00:00")

    @Before
    fun setUp() {
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Only the app's modules over the backend are used here; no view model is built, so
        // DETAIL_MODULE is not added.
        koin = TestKoin.start(backend.start(0))
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    private fun show(content: @Composable () -> Unit) {
        // Each call launches a fresh activity hosting the content in the app theme.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { TidesWeatherTheme { content() } } }
        // Idling the main looper lets the launch and first composition finish before any finder
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the forecast for days[day] plus hourOfDay hours, read as UTC by appending Z; for
     * example, hour(1, 3) is 03:00 UTC on the second day.
     */
    private fun hour(day: Int, hourOfDay: Int) =
        Forecast.at(s.latitude, s.longitude, Instant.parse("${days[day]}Z").plusSeconds(3600L * hourOfDay))

    @Test
    fun solunarShowsTheDaysSunAndMoonAndTheCalendarPicksAnotherDay() = runBlocking<Unit> {
        // The solunar test uses the station titled Brest rather than s.
        val brest = backend.stations.first { it.title == "Brest" }
        val station = Station(brest.code, brest.latitude, brest.longitude, null, brest.id, brest.title, isFavorite = false)
        // The long-range astronomy points feed both the calendar months and the day shown.
        val points = koin.get<GetStationUseCase>().fetchLongRangeAstronomyData(station).first().astronomyPoints!!
        // The starting day is index 30, which needs at least 31 points.
        val today = points[30]
        // Held as Compose state so that the Calendar's callback recomposes the header and the
        // astronomy container.
        var selected by mutableStateOf(today)
        show {
            Column {
                DetailInfoDayHeader(selected)
                AstronomicalDataContainer(selected, Settings.default, showTimes = true)
                Calendar(getMonthsData(points, isContentVisible = true), Modifier.weight(1f), selected) { selected = it }
            }
        }
        compose.onNodeWithText(app.getString(today.moonFraction.phase!!.labelRes)).assertExists()
        // The sunrise is shown as HH:mm, which is characters 11 to 15 of the ISO time (for example
        // "06:12" from "...T06:12:00").
        compose.onNodeWithText(today.sunrise.substring(11, 16)).assertExists()

        val other = points[1]
        // Clicks the first node carrying points[1]'s day-of-month number.
        compose.onAllNodesWithText(LocalDate.parse(other.time.take(10)).dayOfMonth.toString())[0].performClick()
        // The calendar callback must have stored the clicked day in selected.
        assertEquals(other.time, selected.time)
        compose.onNodeWithText(other.sunrise.substring(11, 16)).assertExists()
        compose.onNodeWithText(app.getString(other.moonFraction.phase!!.labelRes)).assertExists()
    }

    @Test
    fun waveTabShowsTheChosenDaysHeightsAndADayCardPerDayAsAList() = runBlocking<Unit> {
        val waves = koin.get<GetWaveUseCase>()(s.latitude, s.longitude, "2025-06-15", "2025-06-16").first()
        // Cards are built for both days with the first day as reference, so the second day gets
        // the tomorrow label checked below.
        val cards = app.generateMonthlyWaveCards(waves, days, LocalDate.parse("2025-06-15"))
        var day by mutableIntStateOf(0)
        var isList by mutableStateOf(false)
        var isPremium by mutableStateOf(true)
        show {
            // Arguments follow DailyWaveContent's positional order; two of the callbacks write day
            // selection and the list toggle back into the test's state.
            DailyWaveContent(day, 0, days, isPremium, false, isList, false, Settings.default, PaddingValues(), waves, cards,
                rememberLazyListState(), {}, { day = it }, { isList = !isList }, {}, {})
        }
        // Heights are shown with two decimals in the US locale, so 1.234 becomes "1.23".
        fun height(day: Int, hourOfDay: Int) = "%.2f".format(Locale.US, hour(day, hourOfDay).waveHeight)
        compose.onNodeWithText(height(0, 3)).assertExists()

        day = 1
        compose.onNodeWithText(height(1, 3)).assertExists()
        // Once the day changes, the first day's 03:00 height must be gone.
        compose.onAllNodesWithText(height(0, 3)).assertCountEquals(0)

        isList = true
        val heights = (0..23).map { hour(1, it).waveHeight }
        // The card range spans the min and max of the second day's 24 hourly heights to one
        // decimal plus m; for example, 0.84 and 1.52 give "0.8-1.5m".
        val range = "%.1f-%.1fm".format(Locale.US, heights.min(), heights.max())
        compose.onNodeWithText(range).assertExists()
        compose.onNodeWithText(app.getString(R.string.label_tomorrow)).assertExists()

        // Unpaid, the cards show no forecast of the server's
        isPremium = false
        // The same state with isPremium false must hide the range.
        compose.onAllNodesWithText(range).assertCountEquals(0)
    }

    @Test
    fun overviewShowsTheDaysWindAndTemperatureAndFollowsTheDay() = runBlocking<Unit> {
        // One overview is fetched per day, from and to the same date; take(10) drops the time
        // part.
        val overview = days.map { koin.get<GetOverviewUseCase>()(s.latitude, s.longitude, it.take(10), it.take(10)).first() }
        var day by mutableIntStateOf(0)
        show {
            // overview[day] is read inside the composable, so changing day swaps both the data and
            // the index.
            OverviewContent(day, 0, days, true, false, false, false, overview[day], Settings.default, null,
                onDayTimeSelected = { day = it }, onGetPremium = {}, onJumpedToDestination = {})
        }
        // No hour of a past day is current, so the cards show its middle hour
        fun wind(day: Int) = "%.1f m/s".format(Locale.US, hour(day, 12).windSpeed)
        // Wind at hour 12 with one decimal in m/s; matching is by substring since the number sits
        // in longer text, and [0] takes any one match.
        compose.onAllNodesWithText(wind(0), substring = true)[0].assertExists()

        day = 1
        compose.onAllNodesWithText(wind(1), substring = true)[0].assertExists()
        // After the switch, the first day's wind text must be gone.
        compose.onAllNodesWithText(wind(0), substring = true).assertCountEquals(0)
    }
}
