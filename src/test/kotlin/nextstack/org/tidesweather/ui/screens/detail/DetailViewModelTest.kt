package nextstack.org.tidesweather.ui.screens.detail

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.domain.usecases.getrecentstations.GetRecentStationsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.ui.screens.detail.page.DetailViewModel
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.ForecastWindow
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.TabDateListPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewBatchPolicy
import nextstack.org.tidesweather.ui.screens.detail.page.helper.overview.OverviewLoadCoordinator
import nextstack.org.tidesweather.ui.screens.detail.page.helper.wave.WavePointFilter
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.screens.waitUntil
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
        koin = TestKoin.start(backend.start(0), DETAIL_MODULE)
    }

    @After
    fun tearDown() {
        TestKoin.stop()
        backend.stop()
    }

    private fun open(id: String = s.id): DetailViewModel =
        koin.get<DetailViewModel> { parametersOf(id, null) }.also { it.getSettings() }

    private fun DetailViewModel.await(what: (DetailState) -> Boolean): DetailState {
        waitUntil { what(stateUi.value) }
        return stateUi.value
    }

    private fun heightAt(time: String) =
        Tides.height(s, s.meanLevel.getValue("MLLW"), LocalDateTime.parse(time.take(16).replace(' ', 'T')).atZone(ZoneId.of(s.timezone)).toInstant())

    private fun DetailState.day() = astronomySelected?.time?.take(10)

    @Test
    fun openingAStationLoadsItsDataSelectsTodayAndSavesItAsRecent() {
        val vm = open()
        val today = LocalDate.now().toString()
        val state = vm.await { it.station?.id == s.id && it.day() == today && it.extremePoints.isNotEmpty() && it.predictionDayData.isNotEmpty() }
        assertEquals(s.title.lowercase(), state.pageTitle.lowercase())
        assertTrue(state.predictionDayData.all { it.time.startsWith(today) })
        state.predictionDayData.forEach { assertEquals(heightAt(it.time), it.height!!, 0.01) }
        assertTrue(state.extremePoints.size in 3..4 && state.extremePoints.all { it.time.startsWith(today) })
        assertEquals(state.currentDayIndex, state.snappedIndex)
        val recents = runBlocking { koin.get<GetRecentStationsUseCase>()().first() }
        assertEquals(listOf(s.id), recents.map { it.id })
        vm.await { it.recentStations.isNotEmpty() }
    }
}

// DetailViewModel as di/ViewModelModule.kt builds it, with the helpers it takes (that module and their bindings join the build later).
internal val DETAIL_MODULE = module {
    single { InAppReviewManager(androidContext(), get()) }
    single { ForecastWindow() }
    single { WavePointFilter(get(), get()) }
    single { TabDateListPolicy(get()) }
    single { OverviewLoadCoordinator(get(), OverviewBatchPolicy(get(), get(), get()), get()) }
    factory {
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
