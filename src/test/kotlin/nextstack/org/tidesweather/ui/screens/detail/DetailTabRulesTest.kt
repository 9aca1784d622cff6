package nextstack.org.tidesweather.ui.screens.detail

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatOverviewPrecipitation
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatOverviewTemperature
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatOverviewWindValue
import nextstack.org.tidesweather.ui.screens.detail.page.components.overviewTemperatureDescriptorRes
import nextstack.org.tidesweather.ui.screens.detail.page.components.overviewUvDescriptorRes
import nextstack.org.tidesweather.ui.screens.detail.page.helper.generateMonthlyWaveCards
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getMonthsData
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewBatchCache
import nextstack.org.tidesweather.ui.screens.detail.page.model.DayOfWeek
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the tabs' values rest on: day cards of the wave list, overview units, calendar months. */
@RunWith(RobolectricTestRunner::class)
class DetailTabRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun wave(day: String?, height: Double, period: Int, direction: String) =
        WaveDailyPoint("${day}T00:00:00", 0, "", 0, day, height, height / 2, direction, 0, period, 0.0, 0, period + 2, null, null, null)

    // A day's card: height and period ranges (equal bounds collapse, no rows give "-"), the last row's
    // direction, a relative label around the reference day and the weekday otherwise; rows without a
    // valid day are dropped.
    @Test
    fun waveDayCardsSummariseEachAskedDay() {
        val rows = listOf(
            wave("2025-06-14", 1.5, 11, "N"), wave("2025-06-14", 0.8, 8, "NW"),
            wave("2025-06-15", 1.2, 9, "S"), wave("2025-06-15", 1.2, 9, "S"),
            wave("bad", 9.0, 1, "E"), wave(null, 9.0, 1, "E"),
        )
        val times = listOf("2025-06-16T00:00:00", "2025-06-14T00:00:00", "2025-06-15T00:00:00", "2025-06-17T00:00:00")
        val cards = app.generateMonthlyWaveCards(rows, times, LocalDate.parse("2025-06-15"))

        assertEquals(listOf("2025-06-14", "2025-06-15", "2025-06-16", "2025-06-17"), cards.map { it.date })
        val yesterday = app.getString(R.string.label_yesterday)
        assertEquals(listOf(yesterday, app.getString(R.string.label_today), app.getString(R.string.label_tomorrow), "Tuesday"), cards.map { it.dayLabel })
        assertEquals(listOf("0.8-1.5", "1.2", "-", "-"), cards.map { it.waveRangeLabel })
        assertEquals(listOf("8-11", "9", "-", "-"), cards.map { it.wavePeriodLabel })
        assertEquals(listOf("10-13", "11", "-", "-"), cards.map { it.swellPeriodLabel })
        assertEquals(listOf("NW", "S", "N/A", "N/A"), cards.map { it.directionLabel })
        assertEquals(listOf(1, 0), listOf(cards[0].minIndex, cards[0].maxIndex))
        assertEquals(listOf(true, true, false, false), cards.map { it.hasData })
        // Without asked days, the rows' own days
        assertEquals(listOf("2025-06-14", "2025-06-15"), app.generateMonthlyWaveCards(rows).map { it.date })
    }

    // Wind in the chosen unit with one decimal, temperature rounded to whole degrees, small rain with
    // two decimals; the descriptors' bounds.
    @Test
    fun overviewValuesFollowTheUnitSettingsAndBounds() {
        val knots = Settings.default.copy(windSpeedFormat = SpeedFormatTypes.KNOTS, temperatureFormat = TemperatureFormatTypes.FAHRENHEIT)
        assertEquals("5.0 m/s", formatOverviewWindValue(5.0, Settings.default))
        assertEquals("9.7 kn", formatOverviewWindValue(5.0, knots))
        assertEquals("12.0 Bft", formatOverviewWindValue(40.0, Settings.default.copy(windSpeedFormat = SpeedFormatTypes.BEAUFORT)))
        assertEquals("0.0 m/s", formatOverviewWindValue(null, Settings.default))
        assertEquals("68°F", formatOverviewTemperature(20.0, knots))
        assertEquals(null, formatOverviewTemperature(null, knots))
        assertEquals(listOf("0.0 mm", "0.04 mm", "1.3 mm"), listOf(0.0, 0.04, 1.26).map { formatOverviewPrecipitation(it) })
        assertEquals(listOf(R.string.label_low, R.string.label_overview_extreme), listOf(2, 11).map { overviewUvDescriptorRes(it) })
        assertEquals(listOf(R.string.label_overview_cold, R.string.label_overview_hot), listOf(0.0, 30.0).map { overviewTemperatureDescriptorRes(it) })
    }

    private fun astronomy(day: String) = AstronomyPoint("", "", "", "", MoonFraction(null, null, 0.5f), "", "", "", "", "", "", "${day}T12:00:00")

    // Days fall into their months, each starting at its first day's weekday; hidden content leaves
    // only the days around the middle shown.
    @Test
    fun calendarMonthsSplitTheDaysAndMarkTheShownOnes() {
        val days = (0L..39L).map { astronomy(LocalDate.parse("2025-06-10").plusDays(it).toString()) }
        val months = getMonthsData(days, isContentVisible = true)
        assertEquals(listOf(6, 7), months.map { it.monthNumber })
        assertEquals(listOf(10, 1), months.map { it.selectedDay })
        assertEquals(listOf(21, 19), months.map { it.astronomyPoints.size })
        // 10 June 2025 is a Tuesday, 1 July a Tuesday, 19 July a Saturday
        assertEquals(listOf(DayOfWeek.Tuesday, DayOfWeek.Tuesday), months.map { it.startMonthDayOfWeek })
        assertEquals(DayOfWeek.Saturday, months[1].endMonthDayOfWeek)
        // June ends on a Monday: its last week is filled out to seven cells and no more
        assertEquals(listOf(7, 7, 7, 7), months[0].weeks.value.map { it.size })
        assertEquals(listOf("", "10", "11"), months[0].weeks.value[0].take(3).map { it.value })
        assertEquals(days[1], months[0].weeks.value[0][2].astronomy)
        assertEquals(true, days.all { it.isHistoricalData })

        getMonthsData(days, isContentVisible = false)
        assertEquals((13..25).toList(), days.indices.filter { days[it].isHistoricalData })
    }

    // Loaded overview days belong to one station: another station's days replace them.
    @Test
    fun overviewDaysOfOneStationAreNotServedForAnother() {
        val day = OverviewData(emptyList(), null)
        val cache = OverviewBatchCache()
        cache.putAll("brest", mapOf("2025-06-10" to day))
        cache.putAll("brest", mapOf("2025-06-11" to day))
        cache.putAll("dover", mapOf("2025-06-12" to day))
        assertEquals(setOf("2025-06-12"), cache.snapshot().keys)
    }
}
