/*
 * Holds, as one immutable value, everything the station detail page shows: the chosen tab and view
 * mode, the station with its favorite and recent lists, premium and download status, and the
 * astronomy, tide, wave, weather and overview data, plus paging indexes and loading flags. It
 * implements BaseState, and because it is a data class, copy can derive a changed state while
 * equality compares every field. The companion's initial value gives the page a complete starting
 * state before any data arrives.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.states

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.wave.WaveMonthlyPoint
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs

/**
 * The status flags, the time lists for waves and the overview, the overview data and its loading
 * and error flags, and the two loading flags for tide info and chunks have defaults, so a caller
 * can leave them out. Every other field must be passed. Tide extremes are kept in three separate
 * lists, for the day, the week and the months, and astronomy data in two, so each span can be
 * filled on its own.
 */
data class DetailState(
    val selectedTab: DetailTabs,
    val isListView: Boolean,
    val isFavorite: Boolean,
    val pageTitle: String,
    val station: Station?,
    val favoriteStations: List<Station>,
    val recentStations: List<Station>,
    val favoriteStationsForMenu: List<Station>,
    val recentStationsForMenu: List<Station>,
    val isPremiumContentAvailable: Boolean,
    val isPremiumStatusResolved: Boolean = false,
    val downloadStatus: DownloadStatus = DownloadStatus.IDLE,
    val isOutdated: Boolean = false,
    val astronomySelected: AstronomyPoint?,
    val weatherPoint: WeatherPoint?,
    val astronomyWeekData: List<AstronomyPoint>,
    val astronomyMonthsData: List<AstronomyPoint>,
    val availableDayTimes: List<String>,
    val waveAvailableTimes: List<String> = emptyList(),
    val overviewAvailableTimes: List<String> = emptyList(),
    val nonPremiumDayTimes: List<String>,
    val extremePoints: List<ExtremePoint>,
    val weeklyExtremePoints: List<ExtremePoint>,
    val extremeMonthsPoints: List<ExtremePoint>,
    val predictionDayData: List<PredictionPoint>,
    val waveDailyPoints: List<WaveDailyPoint>,
    val waveMonthlyPoints: List<WaveMonthlyPoint>,
    val overviewData: OverviewData? = null,
    val isLoadingOverview: Boolean = false,
    val overviewError: Boolean = false,
    val settings: Settings,
    val showLoginDialog: Boolean,
    val snappedIndex: Int,
    val currentDayIndex: Int,
    val jumpToToday: Boolean,
    val isLoadingDailyTideInfo: Boolean = false,
    val isLoadingChunk: Boolean = false
) : BaseState {
    // The initial value is built once, on first access to the companion, and is shared by every
    // caller.
    companion object {
        /**
         * Every parameter is set here, even those that have defaults. Station is non-null here
         * although its type allows null, and jumpToToday starts true while every other flag starts
         * false.
         */
        val initial = DetailState(
            selectedTab = DetailTabs.CHART,
            isListView = false,
            isFavorite = false,
            pageTitle = "",
            station = Station("", 4.88, -1.75, null, "", "", null, false, null, null, null, null, null),
            favoriteStations = emptyList(),
            recentStations = emptyList(),
            favoriteStationsForMenu = emptyList(),
            recentStationsForMenu = emptyList(),
            isPremiumContentAvailable = false,
            isPremiumStatusResolved = false,
            downloadStatus = DownloadStatus.IDLE,
            isOutdated = false,
            astronomySelected = null,
            weatherPoint = null,
            astronomyWeekData = emptyList(),
            astronomyMonthsData = emptyList(),
            availableDayTimes = emptyList(),
            waveAvailableTimes = emptyList(),
            overviewAvailableTimes = emptyList(),
            nonPremiumDayTimes = emptyList(),
            extremePoints = emptyList(),
            weeklyExtremePoints = emptyList(),
            extremeMonthsPoints = emptyList(),
            predictionDayData = emptyList(),
            waveDailyPoints = emptyList(),
            waveMonthlyPoints = emptyList(),
            overviewData = null,
            isLoadingOverview = false,
            overviewError = false,
            settings = Settings.default,
            showLoginDialog = false,
            snappedIndex = 0,
            currentDayIndex = 0,
            jumpToToday = true,
            isLoadingDailyTideInfo = false,
            isLoadingChunk = false
        )
    }
}
