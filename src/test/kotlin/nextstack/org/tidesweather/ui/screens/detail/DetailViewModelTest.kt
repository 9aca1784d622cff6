/*
 * Drives DetailViewModel through its events and public state, built by DETAIL_MODULE with the
 * station id as a Koin parameter. Each test runs against a freshly started backend. Loading runs
 * after getSettings() and is asynchronous, so tests poll stateUi with await or waitUntil; effects
 * are captured with recordEffects before the events that cause them. Tide heights are compared
 * with Tides.height for the same station, datum and instant, within 0.01. Lasting outcomes
 * (recents, favourites, settings, downloads) are read back through the use cases, and TestKoin's
 * premium, network and account state is switched mid-test to reach the paid, offline and logged-in
 * paths.
 */
package nextstack.org.tidesweather.ui.screens.detail

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.domain.usecases.getfavorites.GetFavoritesUseCase
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.register.RegisterUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.ui.screens.detail.page.DetailViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewBatchPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEffect
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer
import stub.backend.Tides

/** The station detail's jobs through DetailViewModel as the app's Koin modules build it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetailViewModelTest {
    private val backend = BackendServer()
    private lateinit var koin: Koin
    // Porto Alegre: on the equator, UTC all year round
    private val s = backend.stations.first()

    @Before
    fun setUp() {
        // Only DETAIL_MODULE is added to the app graph over the started backend.
        koin = TestKoin.start(backend.start(0), DETAIL_MODULE)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    /**
     * Each call builds a new view model, since DETAIL_MODULE binds it as a factory, for the given
     * id and a null region, and calls getSettings() before anything waits on its state.
     */
    private fun open(id: String = s.id): DetailViewModel =
        koin.get<DetailViewModel> { parametersOf(id, null) }.also { it.getSettings() }

    /**
     * The state is read again after the wait, so the value returned can be later than the one that
     * matched.
     */
    private fun DetailViewModel.await(what: (DetailState) -> Boolean): DetailState {
        waitUntil { what(stateUi.value) }
        return stateUi.value
    }

    /**
     * The expected height parses the API time's first 16 characters, with a space or a T, as local
     * time in the station's zone. That instant is evaluated with the datum's mean level; getValue
     * throws if the station has no entry for the datum.
     */
    private fun heightAt(time: String, datum: String = "MLLW") =
        Tides.height(s, s.meanLevel.getValue(datum), LocalDateTime.parse(time.take(16).replace(' ', 'T')).atZone(ZoneId.of(s.timezone)).toInstant())

    /**
     * Returns the selected day as yyyy-MM-dd, or null before any astronomy day is selected.
     */
    private fun DetailState.day() = astronomySelected?.time?.take(10)

    /**
     * Returns the ISO date the given number of days after today by the JVM clock; day(0) is today.
     */
    private fun day(plus: Long) = LocalDate.now().plusDays(plus).toString()

    /**
     * The baseline most tests build on: station s, today selected, and extremes loaded.
     */
    private fun DetailViewModel.loaded() = await { it.station?.id == s.id && it.day() == day(0) && it.extremePoints.isNotEmpty() }

    @Test
    fun openingAStationLoadsItsDataSelectsTodayAndSavesItAsRecent() {
        val vm = open()
        val today = LocalDate.now().toString()
        val state = vm.await { it.station?.id == s.id && it.day() == today && it.extremePoints.isNotEmpty() && it.predictionDayData.isNotEmpty() }
        assertEquals(s.title.lowercase(), state.pageTitle.lowercase())
        assertTrue(state.predictionDayData.all { it.time.startsWith(today) })
        // Every hourly prediction must match the tide model within 0.01.
        state.predictionDayData.forEach { assertEquals(heightAt(it.time), it.height!!, 0.01) }
        // A day holds three or four extremes, all dated today.
        assertTrue(state.extremePoints.size in 3..4 && state.extremePoints.all { it.time.startsWith(today) })
        // Opening on today leaves the snapped index on the current day.
        assertEquals(state.currentDayIndex, state.snappedIndex)
        val recents = runBlocking { koin.get<GetRecentStationsUseCase>()().first() }
        // Opening the station stores it as the only recent station.
        assertEquals(listOf(s.id), recents.map { it.id })
        vm.await { it.recentStations.isNotEmpty() }
    }

    @Test
    fun aDayPickedInTheSelectorShowsItsTidesAndFreeUsersPastTheAllowedDaysGetThePaywall() {
        val vm = open()
        val effects = vm.recordEffects()
        val times = vm.loaded().availableDayTimes
        // The selector event carries an index into availableDayTimes, found by the day's date
        // prefix.
        vm.sendEvent(DetailEvent.OnDayTimeSelected(times.indexOfFirst { it.startsWith(day(1)) }))
        val picked = vm.await { it.day() == day(1) && it.extremePoints.isNotEmpty() && it.extremePoints.all { e -> e.time.startsWith(day(1)) } }
        picked.extremePoints.forEach { assertEquals(heightAt(it.time), it.height!!, 0.01) }

        // Twelve days ahead lies beyond a free user's allowance here: the paywall effect must name
        // restricted_daily_tab_date, and the selection must fall back to today.
        vm.sendEvent(DetailEvent.OnDayTimeSelected(times.indexOfFirst { it.startsWith(day(12)) }))
        waitUntil { effects.any { it is DetailEffect.NavigateToPremium && it.entryPoint == "restricted_daily_tab_date" } }
        vm.await { it.day() == day(0) }
    }

    @Test
    fun theMonthListLoadsChunksAsItScrollsOpensADayAndReturnsToToday() {
        // Premium is saved before opening, so the list view offers premium content.
        TestKoin.savePremium()
        val vm = open()
        vm.loaded()
        vm.sendEvent(DetailEvent.OnList)
        vm.await { it.isListView && it.isPremiumContentAvailable }
        // The index in the month list of the day 45 days ahead; scrolling near it must load the
        // chunk that holds that day's extremes.
        val far = vm.stateUi.value.astronomyMonthsData.indexOfFirst { it.time.startsWith(day(45)) }
        vm.sendEvent(DetailEvent.OnChartScrollNearItem(far))
        vm.await { it.extremeMonthsPoints.any { e -> e.time.startsWith(day(45)) } }
        // Opening that item leaves the list view and selects the day with its own extremes.
        vm.sendEvent(DetailEvent.OnChartDetail(far))
        val opened = vm.await { !it.isListView && it.day() == day(45) && it.extremePoints.isNotEmpty() && it.extremePoints.all { e -> e.time.startsWith(day(45)) } }
        opened.extremePoints.forEach { assertEquals(heightAt(it.time), it.height!!, 0.01) }
        vm.sendEvent(DetailEvent.OnReturnToToday)
        // Returning must bring back today's extremes, not only today's date.
        vm.await { it.day() == day(0) && it.extremePoints.all { e -> e.time.startsWith(day(0)) } }
    }

    @Test
    fun freeUsersGoBackToTodayOnTheWaveTabAndTheOverviewTabLoadsThatDay() {
        val vm = open()
        val times = vm.loaded().availableDayTimes
        vm.sendEvent(DetailEvent.OnDayTimeSelected(times.indexOfFirst { it.startsWith(day(1)) }))
        // Picking tomorrow moves snappedIndex off currentDayIndex, which is the precondition for
        // the reset below.
        vm.await { it.day() == day(1) && it.snappedIndex != it.currentDayIndex }
        vm.sendEvent(DetailEvent.OnTabSelected(DetailTabs.WAVE))
        // On the wave tab, a free user's selection goes back to today.
        vm.await { it.selectedTab == DetailTabs.WAVE && it.day() == day(0) }
        vm.sendEvent(DetailEvent.OnTabSelected(DetailTabs.OVERVIEW))
        // The overview tab then loads hours for the selected day without flagging an error.
        val overview = vm.await { it.overviewData != null && !it.isLoadingOverview }
        assertTrue(overview.overviewData!!.hours.isNotEmpty() && !overview.overviewError)
    }

    @Test
    fun theWeatherCardFollowsTheSelectedDay() {
        val vm = open()
        val times = vm.loaded().availableDayTimes
        // Today's weather is awaited first, so the later check sees a real change.
        vm.await { it.weatherPoint?.forecastStart?.startsWith(day(0)) == true }
        vm.sendEvent(DetailEvent.OnDayTimeSelected(times.indexOfFirst { it.startsWith(day(2)) }))
        vm.await { it.weatherPoint?.forecastStart?.startsWith(day(2)) == true }
    }

    @Test
    fun favouriteAsksLoggedOutUsersToLogInAndIsSavedAndRemovedForLoggedInOnes() {
        val loggedOut = open()
        val outEffects = loggedOut.recordEffects()
        loggedOut.sendEvent(DetailEvent.OnFavorite(loggedOut.loaded().station!!))
        // A logged-out user gets the login dialog instead of a saved favourite.
        loggedOut.await { it.showLoginDialog }
        loggedOut.sendEvent(DetailEvent.OnLoginRequestApproved)
        waitUntil { DetailEffect.NavigateToLogin in outEffects }
        // Approving emits NavigateToLogin and closes the dialog.
        assertTrue(!loggedOut.stateUi.value.showLoginDialog)

        // An account is registered before the next view model opens, and that view model is
        // expected to save favourites.
        runBlocking { koin.get<RegisterUseCase>()("sea@example.com", "Sea", "Secret123!", "Secret123!").first() }
        val vm = open()
        val effects = vm.recordEffects()
        vm.sendEvent(DetailEvent.OnFavorite(vm.loaded().station!!))
        // Both the state flag and the station's own flag must be set.
        val saved = vm.await { it.isFavorite && it.station?.isFavorite == true }
        waitUntil { effects.any { it is DetailEffect.ShowSuccess } }
        // The favourites read back must list only s.
        waitUntil { runBlocking { koin.get<GetFavoritesUseCase>()(0).first() }.map { it.id } == listOf(s.id) }
        // A second tap on the saved station removes it, both from state and from the stored list.
        vm.sendEvent(DetailEvent.OnFavorite(saved.station!!))
        vm.await { !it.isFavorite }
        waitUntil { runBlocking { koin.get<GetFavoritesUseCase>()(0).first() }.isEmpty() }
    }

    @Test
    fun downloadIsForPremiumAndTheDownloadedStationOpensWithTheNetworkGone() {
        val unpaid = open()
        val unpaidEffects = unpaid.recordEffects()
        unpaid.sendEvent(DetailEvent.OnDownload(unpaid.loaded().station!!))
        // An unpaid download leads to the paywall with offline_mode, and the status stays IDLE.
        waitUntil { unpaidEffects.any { it is DetailEffect.NavigateToPremium && it.entryPoint == "offline_mode" } }
        assertEquals(DownloadStatus.IDLE, unpaid.stateUi.value.downloadStatus)

        TestKoin.savePremium()
        // the download asks for the tides in the saved datum
        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first()) }
        val vm = open()
        val effects = vm.recordEffects()
        val station = vm.loaded().station!!
        // The premium status must be resolved before the download event is sent.
        vm.await { it.isPremiumStatusResolved }
        vm.sendEvent(DetailEvent.OnDownload(station))
        vm.await { it.downloadStatus == DownloadStatus.SUCCESS }
        waitUntil { effects.any { it is DetailEffect.ShowSuccess } }

        TestKoin.setOnline(false)
        val offline = open()
        // With the network off, a freshly opened view model must load the downloaded station.
        val state = offline.loaded()
        assertEquals(DownloadStatus.SUCCESS, state.downloadStatus)
        // Heights from the download must still match the tide model.
        state.extremePoints.forEach { assertEquals(heightAt(it.time), it.height!!, 0.01) }
        // the download holds waves and overview, so it is not marked outdated; the premium status is settled online only
        assertTrue(!state.isOutdated && !state.isPremiumStatusResolved)

        // back online: the station is checked again and reloaded from the server
        TestKoin.setOnline(true)
        // Back online, the status must resolve while the download stays marked SUCCESS and not
        // outdated.
        offline.await { it.isPremiumStatusResolved && !it.isOutdated && it.downloadStatus == DownloadStatus.SUCCESS }
    }

    @Test
    fun theMenuListsOtherRecentStationsAndItsItemsNavigate() {
        // Opening s first makes it a recent station for the second view model's menu.
        open().loaded()
        val other = backend.stations[1]
        val vm = open(other.id)
        val effects = vm.recordEffects()
        val state = vm.await { it.station?.id == other.id && it.recentStationsForMenu.isNotEmpty() }
        // The menu lists the other recent station but not the one being shown.
        assertEquals(listOf(s.id), state.recentStationsForMenu.map { it.id })
        // The four events are sent in order, and the effects are checked by position 0 to 3.
        vm.sendEvent(DetailEvent.OnNavigateToStationDetail(s.id, DetailTabs.WAVE))
        vm.sendEvent(DetailEvent.OnNavigateToSearch)
        vm.sendEvent(DetailEvent.OnNavigateToStationLocation(state.station!!))
        vm.sendEvent(DetailEvent.OnNavigateToExplore)
        waitUntil { effects.size >= 4 }
        val detail = effects[0] as DetailEffect.NavigateToStationDetail
        // The effect carries the tab as its enum name string.
        assertEquals(listOf(s.id, "WAVE"), listOf(detail.stationId, detail.selectedTab))
        assertEquals(listOf(DetailEffect.NavigateToSearch, DetailEffect.NavigateToExplore), listOf(effects[1], effects[3]))
        assertEquals(other.id, (effects[2] as DetailEffect.NavigateToStationLocation).station.id)
    }

    @Test
    fun aNewDatumFromTheSettingsSheetReloadsTheHeights() {
        val vm = open()
        vm.loaded()
        // Writes MSL into storage, then tells the open view model to re-read only the settings.
        runBlocking { koin.get<SaveSettingsUseCase>()(koin.get<GetSettingsUseCase>()().first().copy(datum = DatumTypes.MSL)) }
        vm.refreshSettingsOnly()
        // Every prediction must be recomputed with the station's MSL mean level.
        val state = vm.await { it.settings.datum == DatumTypes.MSL && it.predictionDayData.isNotEmpty() &&
            it.predictionDayData.all { p -> kotlin.math.abs(p.height!! - heightAt(p.time, "MSL")) < 0.01 } }
        // The settings reload keeps today selected.
        assertEquals(day(0), state.day())
    }

    @Test
    fun anUnknownStationOrNoNetworkWithoutADownloadReportsNoOfflineData() {
        val unknown = koin.get<DetailViewModel> { parametersOf("no-such-station", null) }
        val effects = unknown.recordEffects()
        // Effects are recorded before getSettings(), so the error raised during loading is
        // captured.
        unknown.getSettings()
        waitUntil { effects.any { it is DetailEffect.Error && it.errorStates.message == "No offline data available" } }

        TestKoin.setOnline(false)
        val offline = koin.get<DetailViewModel> { parametersOf(s.id, null) }
        val offlineEffects = offline.recordEffects()
        offline.getSettings()
        // Without the network and without a download, a known station reports the same error
        // message.
        waitUntil { offlineEffects.any { it is DetailEffect.Error && it.errorStates.message == "No offline data available" } }
    }
}

// DetailViewModel as di/ViewModelModule.kt builds it, with the helpers it takes (that module and their bindings join the build later).
internal val DETAIL_MODULE = module {
    single { InAppReviewManager(androidContext(), get()) }
    single { ForecastWindow() }
    single { WavePointFilter(get(), get()) }
    single { TabDateListPolicy(get()) }
    // The batch policy is built inline for the coordinator rather than bound separately.
    single { OverviewLoadCoordinator(get(), OverviewBatchPolicy(get(), get(), get()), get()) }
    // Bound as a factory, so each get builds a new view model; parameters are read by position, 0
    // as stationId and 1 as stationRegion, matching parametersOf(id, null).
    factory {
        // authRepository is resolved through its qualifier; every other dependency is resolved by
        // type.
        DetailViewModel(
            stationId = it.elementAt<String>(0, String::class),
            stationRegion = it.elementAt<String>(1, String::class),
            getStationUseCase = get(), getStationByIdUseCase = get(), getWeatherUseCase = get(), getWaveUseCase = get(),
            getOverviewUseCase = get(), addFavoriteUseCase = get(), deleteFavoriteUseCase = get(), getFavoritesUseCase = get(),
            getSettingsUseCase = get(), addRecentStationUseCase = get(), getRecentStationsUseCase = get(),
            getPremiumStatusUseCase = get(), isLoggedInUseCase = get(), networkConnectivityManager = get(), context = get(),
            stationCacheManager = get(), authRepository = get(qualifier = nextstack.org.data.repositoriesimpl.auth.authRepositoryQualifier),
            favoritesReviewTriggerManager = get(), unlimitedStationAccessReviewTriggerManager = get(),
            offlineDownloadReviewTriggerManager = get(), reviewManager = get(), overviewLoadCoordinator = get(),
            forecastWindow = get(), tabDateListPolicy = get(), wavePointFilter = get(), apiDateTimeParser = get(), dataChunkManager = get(),
        )
    }
}
