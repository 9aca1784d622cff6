/*
 * Renders the station detail screen. It collects DetailState from the view model, shows one of
 * four tab bodies (overview, chart, solunar, wave), each as a graph or as a list, and lays the top
 * bar, bottom tabs, premium banner, station menu, return-to-today button and login dialog over
 * that body. Every user action becomes a DetailEvent sent through one onEvent callback. The screen
 * itself holds only UI state: whether the menu is open, whether the banner was dismissed, the
 * measured pill width and the list scroll positions. Day selection moves between three index
 * spaces: astronomyMonthsData, availableDayTimes, and the wave or overview time lists. Indices are
 * converted forward for display and mapped back before an event is sent.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import android.content.Context
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.formatWindDirection
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.AstronomicalDataContainer
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.Calendar
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.DateSelector
import nextstack.org.tidesweather.ui.components.PremiumPromoBanner
import nextstack.org.tidesweather.ui.components.SnackBarNote
import nextstack.org.tidesweather.ui.components.StationAction
import nextstack.org.tidesweather.ui.components.StationSheetAction
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection
import nextstack.org.tidesweather.ui.screens.detail.page.components.DailyWaveContent
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailBottomTabs
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoChart
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoDayHeader
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailTopBar
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailsDataItemScope
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailsDataList
import nextstack.org.tidesweather.ui.screens.detail.page.components.LineChartState
import nextstack.org.tidesweather.ui.screens.detail.page.components.OverviewContent
import nextstack.org.tidesweather.ui.screens.detail.page.components.detailBottomBarHeight
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatOverviewTemperature
import nextstack.org.tidesweather.ui.screens.detail.page.components.rememberLineChartState
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertTimeIndexToWaveIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.findAvailableTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getMonthsData
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.screens.detail.wave.DailyTideInfo
import nextstack.org.tidesweather.ui.theme.CustomShimmerTheme
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.theme.darkBlue1
import nextstack.org.tidesweather.ui.theme.darkOrange1
import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.theme.getDarkerBackground
import nextstack.org.tidesweather.ui.theme.lightBlue1
import nextstack.org.tidesweather.ui.theme.lightOrange1
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.extension.getIconId
import nextstack.org.tidesweather.ui.utils.extension.getLabelId
import nextstack.org.tidesweather.ui.utils.extension.localizedWeatherCondition
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Entry point. The event lambda is remembered per view model, so it stays the same instance across
 * recompositions for as long as the view model does not change.
 */
@Composable
fun DetailScreen(viewModel: DetailViewModel) {
    // collectAsState recomposes the screen each time stateUi emits a new DetailState.
    val state by viewModel.stateUi.collectAsState()
    val onEvent = remember(viewModel) {
        { event: DetailEvent -> viewModel.sendEvent(event) }
    }
    DetailScreenContent(state, onEvent)
}

/**
 * Takes everything it shows from state and reports every action through onEvent. That is why the
 * previews can drive it with DetailState.initial and a no-op handler.
 */
@Composable
private fun DetailScreenContent(
    state: DetailState,
    onEvent: (DetailEvent) -> Unit
) {
    // Used only as the speed suffix in the chart view.
    val windSpeedFormat = state.settings.windSpeedFormat

    var isExpandedTabs by remember { mutableStateOf(false) }
    var heightOffsetTabs by remember { mutableStateOf(0.dp) }
    // rememberSaveable is keyed on the station id, so the flag goes back to true when another
    // station is opened and survives configuration changes for the same station.
    var showOverlayForStationId by rememberSaveable(state.station?.id) { mutableStateOf(true) }
    val shouldShowStationOverlay = state.astronomyMonthsData.isNotEmpty() &&
        state.isPremiumStatusResolved &&
        !state.isPremiumContentAvailable &&
        showOverlayForStationId

    // Wave and overview lists fall back to the general day times when they have none of their own
    val waveAvailableTimes = state.waveAvailableTimes
    // Example: if waveAvailableTimes is empty and availableDayTimes holds 30 days, timeTimes is
    // those 30 days, and the wave conversions below map each index to itself.
    val timeTimes = if (waveAvailableTimes.isEmpty()) state.availableDayTimes else waveAvailableTimes
    val overviewAvailableTimes = state.overviewAvailableTimes
    // Same fallback for the overview: an empty overview list means the overview uses every general
    // day time.
    val overviewAvailableTimes1 = if (overviewAvailableTimes.isEmpty()) state.availableDayTimes else overviewAvailableTimes
    // The selected day (snappedIndex, an index into astronomyMonthsData) is converted first to a
    // position in availableDayTimes and then to a position in timeTimes. remember recomputes it
    // only when one of the four keys changes. It is the wave list's starting scroll position and
    // the wave content's selected index.
    val dayIndex = remember(
        state.snappedIndex,
        timeTimes,
        state.availableDayTimes,
        state.astronomyMonthsData
    ) {
        val timeIndex = convertAstronomyIndexToTimeIndex(
            state.snappedIndex,
            state.availableDayTimes,
            state.astronomyMonthsData
        )
        convertTimeIndexToWaveIndex(
            timeIndex,
            state.availableDayTimes,
            timeTimes
        )
    }

    // Same two-step conversion applied to currentDayIndex, so the wave content can mark today
    // separately from the selected day.
    val daySelectedIndex = remember(
        state.currentDayIndex,
        timeTimes,
        state.availableDayTimes,
        state.astronomyMonthsData
    ) {
        val timeIndex =
            convertAstronomyIndexToTimeIndex(
                state.currentDayIndex,
                state.availableDayTimes,
                state.astronomyMonthsData
            )
        convertTimeIndexToWaveIndex(
            timeIndex,
            state.availableDayTimes,
            timeTimes
        )
    }

    // The state is kept per station id, and LazyListState.Saver restores the scroll position after
    // recreation. A new station creates a fresh state that starts at snappedIndex. That works
    // because ChartListView, which receives this state as listState, has one item per
    // astronomyMonthsData entry.
    val overviewListState: LazyListState =
        rememberSaveable(state.station?.id, saver = LazyListState.Saver) {
            LazyListState(firstVisibleItemIndex = state.snappedIndex)
        }

    // The wave list starts at dayIndex, which is already in wave-list space. A new station id
    // creates a new state.
    val waveListState: LazyListState =
        rememberSaveable(state.station?.id, saver = LazyListState.Saver) {
            LazyListState(firstVisibleItemIndex = dayIndex)
        }

    // Restarts only when the view mode, the tab or the station changes. A new selection inside the
    // same tab does not force a scroll. Only the list that matches the visible tab is scrolled,
    // each to the index in its own space.
    LaunchedEffect(state.isListView, state.selectedTab, state.station?.id) {
        if (state.isListView && state.selectedTab == DetailTabs.CHART) {
            overviewListState.scrollToItem(index = state.snappedIndex)
        }
        if (state.isListView && state.selectedTab == DetailTabs.WAVE) {
            waveListState.scrollToItem(index = dayIndex)
        }
    }

    // The four actions keep a fixed order. The list is rebuilt only when premium status changes,
    // because the download entry's isPremium flag is the only value that depends on state.
    val floatingActionsTab = remember(state.isPremiumContentAvailable) {
        listOf(
            StationSheetAction(
                id = StationActionType.SEARCH,
                labelRes = getLabelId(StationActionType.SEARCH),
                icon = getIconId(StationActionType.SEARCH)
            ),
            StationSheetAction(
                id = StationActionType.STATION_MAP,
                labelRes = getLabelId(StationActionType.STATION_MAP),
                icon = getIconId(StationActionType.STATION_MAP)
            ),
            StationSheetAction(
                id = StationActionType.FAVORITE,
                labelRes = getLabelId(StationActionType.FAVORITE),
                icon = getIconId(StationActionType.FAVORITE)
            ),
            StationSheetAction(
                id = StationActionType.DOWNLOAD_OFFLINE,
                labelRes = getLabelId(StationActionType.DOWNLOAD_OFFLINE),
                icon = getIconId(StationActionType.DOWNLOAD_OFFLINE),
                isPremium = !state.isPremiumContentAvailable
            )
        )
    }

    BoxMain {
        // Set by the title click and cleared by the scrim, by search, by the station map action
        // and by station selection. It is passed as a MutableState so the helper functions below
        // can close the menu themselves.
        val menuOpen = remember { mutableStateOf(false) }
        // Stays 0.dp until the top bar reports its measured width. The menu uses that 0.dp to fall
        // back to an unspecified width.
        var locationPillWidth by remember { mutableStateOf(0.dp) }
        // Held with remember only, so a dismissal lasts only as long as this composition.
        val premiumBannerVisible = remember { mutableStateOf(true) }

        // This flag also adds the banner height and spacing to the bottom content padding, so
        // content is not hidden behind the banner.
        val showPremiumBanner = !state.isPremiumContentAvailable && premiumBannerVisible.value

        // Indices and day times handed to the wave content
        val waveIndex = dayIndex
        val waveMonthIndex = daySelectedIndex
        val waveDayTimes = timeTimes
        val listState = overviewListState

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Children are drawn in declaration order. The top bar, bottom controls, menu, return
            // button and dialog that follow the tab body all sit on top of it.
            Box(modifier = Modifier.fillMaxSize()) {
                // Shared content padding that reserves room for the overlays. The top is large
                // spacing, plus the extra top bar height, plus medium spacing. The overview tab
                // drops the bottom bar's top control height and spacing because it shows no list
                // toggle. The banner height and its spacer are added only while the banner shows.
                // The same values place the station menu and the return button.
                val values = PaddingValues(
                    top = MaterialTheme.spacing.large + DetailScreenConstants.topBarAdditionalHeight + MaterialTheme.spacing.medium,
                    bottom = detailBottomBarHeight(
                        topControlHeight = if (state.selectedTab != DetailTabs.OVERVIEW) DetailScreenConstants.bottomBarTopControlHeight else 0.dp,
                        bottomControlHeight = DetailScreenConstants.bottomBarBottomControlHeight,
                        spacing = if (state.selectedTab != DetailTabs.OVERVIEW) DetailScreenConstants.bottomBarSpacing else 0.dp,
                        navigationBarInset = MaterialTheme.spacing.medium * 2
                    ) + (if (showPremiumBanner) DetailScreenConstants.premiumBannerHeight + DetailScreenConstants.premiumBannerSpacing else 0.dp)
                )

                Box(modifier = Modifier.fillMaxSize()) {
                    // Exactly one tab body is composed at a time. Switching tabs disposes the
                    // previous body and any state it remembered.
                    when (state.selectedTab) {
                        DetailTabs.OVERVIEW -> {
                            // Calculate waveIndex for overview
                            val overviewWaveIndex = remember(
                                state.snappedIndex,
                                overviewAvailableTimes1,
                                state.availableDayTimes,
                                state.astronomyMonthsData
                            ) {
                                // snappedIndex is an astronomy index. It is turned into a day-time
                                // index, then into an index within overviewAvailableTimes1. remember recomputes it
                                // only when one of the listed inputs changes.
                                convertTimeIndexToWaveIndex(
                                    globalTimeIndex = convertAstronomyIndexToTimeIndex(
                                        state.snappedIndex,
                                        state.availableDayTimes,
                                        state.astronomyMonthsData
                                    ),
                                    availableTimes = state.availableDayTimes,
                                    waveAvailableTimes = overviewAvailableTimes1
                                )
                            }

                            // Calculate waveIndex for current day
                            val currentDayWaveIndex = remember(
                                state.currentDayIndex,
                                overviewAvailableTimes1,
                                state.availableDayTimes,
                                state.astronomyMonthsData
                            ) {
                                // Today's position in overviewAvailableTimes1, found with the same
                                // two conversions as overviewWaveIndex but starting from
                                // currentDayIndex.
                                convertTimeIndexToWaveIndex(
                                    globalTimeIndex = convertAstronomyIndexToTimeIndex(
                                        state.currentDayIndex,
                                        state.availableDayTimes,
                                        state.astronomyMonthsData
                                    ),
                                    availableTimes = state.availableDayTimes,
                                    waveAvailableTimes = overviewAvailableTimes1
                                )
                            }

                            // The scroll callback reads this State when it fires. It therefore
                            // sees the latest snappedIndex even if OverviewContent still holds a
                            // lambda created during an earlier composition.
                            val currentSnappedIndex = rememberUpdatedState(newValue = state.snappedIndex)

                            // UV index from the weather point
                            val overviewUvIndex = state.weatherPoint?.uvIndex

                            // Receives indices already converted into overviewAvailableTimes1
                            // space. Its day selections are mapped back into availableDayTimes
                            // space before any event is sent.
                            OverviewContent(
                                waveIndex = overviewWaveIndex,
                                currentDayWaveIndex = currentDayWaveIndex,
                                waveDayTimes = overviewAvailableTimes1,
                                isPremiumContentAvailable = state.isPremiumContentAvailable,
                                jumpToToday = state.jumpToToday,
                                isLoadingOverview = state.isLoadingOverview,
                                overviewError = state.overviewError,
                                overviewData = state.overviewData,
                                settings = state.settings,
                                uvIndex = overviewUvIndex,
                                values = values,
                                onDayTimeSelected = { index ->
                                    overviewAvailableTimes1.getOrNull(index)?.let { dayTime ->
                                        state.availableDayTimes.indexOfFirst {
                                            // The overview reports an index into overviewAvailableTimes1. It is
                                            // mapped to the matching position in
                                            // state.availableDayTimes. An index out of range or a day
                                            // with no match sends no event.
                                            checkTimesEquality(
                                                it,
                                                dayTime
                                            )
                                        }.takeIf { it >= 0 }?.let {
                                            // Example: if overviewAvailableTimes1[2] matches
                                            // availableDayTimes[5] under checkTimesEquality, the
                                            // event carries 5, not 2.
                                            onEvent(DetailEvent.OnDayTimeSelected(it))
                                        }
                                    }
                                },
                                onGetPremium = {
                                    onEvent(DetailEvent.OnGetPremiumClicked)
                                },
                                onJumpedToDestination = {
                                    onEvent(DetailEvent.OnJumpedToDestination)
                                },
                                onOverviewScrollNearItem = {
                                    onEvent(DetailEvent.OnOverviewScrollNearItem(it))
                                },
                                onOverviewScrolled = { target ->
                                    onDayTimeDirection(
                                        state = state,
                                        onEvent = onEvent,
                                        indexState = currentSnappedIndex,
                                        scrollDirection = target
                                    )
                                }
                            )
                        }

                        // The chart tab has two forms. The list form shows one row per
                        // astronomyMonthsData entry. The graph form shows a scrollable line chart
                        // with a date selector.
                        DetailTabs.CHART -> {
                            if (state.isListView) {
                                val tideExtremes = state.astronomyMonthsData
                                val weatherDataByDate = state.astronomyWeekData
                                val extremePoints = state.station?.extremePoints ?: emptyList()
                                // Scroll reports and item clicks carry indices into
                                // astronomyMonthsData. onEmpty is wired to the same get-premium
                                // event that the locked rows trigger.
                                ChartListView(
                                    astronomyPoints = tideExtremes,
                                    points = weatherDataByDate,
                                    extremes = extremePoints,
                                    settings = state.settings,
                                    showChart = state.isPremiumContentAvailable,
                                    state = listState,
                                    showLoading = state.isLoadingChunk,
                                    contentPadding = values,
                                    onScrollNearItem = {
                                        onEvent(DetailEvent.OnChartScrollNearItem(index = it))
                                    },
                                    onEmpty = {
                                        onEvent(DetailEvent.OnGetPremiumClicked)
                                    },
                                    onItemClick = {
                                        onEvent(DetailEvent.OnChartDetail(index = it))
                                    }
                                )

                            } else {
                                // The selected index is passed through unchanged. The solunar view
                                // instead goes through onDaySelected.
                                ChartView(
                                    astronomyPoint = state.astronomySelected,
                                    dayLabels = state.nonPremiumDayTimes,
                                    dayTimes = state.availableDayTimes,
                                    points = state.weeklyExtremePoints,
                                    dayPoints = state.extremeMonthsPoints,
                                    yearPoints = state.extremePoints,
                                    weatherPoint = state.weatherPoint,
                                    isDayTimeGraphView = state.isPremiumContentAvailable,
                                    showMarkers = state.isLoadingDailyTideInfo,
                                    settings = state.settings,
                                    scrollValue = state.currentDayIndex,
                                    selectedDayIndex = convertAstronomyIndexToTimeIndex(state.snappedIndex, state.availableDayTimes, state.astronomyMonthsData),
                                    useMarker = state.jumpToToday,
                                    useSpeedSuffix = windSpeedFormat,
                                    contentPadding = values,
                                    selectDayIndexTime = { index ->
                                        onEvent(DetailEvent.OnDayTimeSelected(index))
                                    },
                                    onClearIndex = {
                                        onEvent(DetailEvent.OnJumpedToDestination)
                                    }
                                )
                            }
                        }

                        // The solunar tab shows either a month calendar (list form) or a
                        // single-day view with a date selector (graph form).
                        DetailTabs.SOLUNAR -> {
                            if (state.isListView) {
                                val tideExtremes = state.astronomyMonthsData
                                val isPremiumContentAvailable = state.isPremiumContentAvailable
                                val astronomySelected = state.astronomySelected
                                // A calendar day click sends the clicked AstronomyPoint itself, so
                                // no index conversion is needed here.
                                SolunarListView(
                                    points = tideExtremes,
                                    isExpanded = isPremiumContentAvailable,
                                    point = astronomySelected,
                                    isLoading = state.isLoadingDailyTideInfo,
                                    padding = values,
                                    onDayClick = {
                                        it?.let { onEvent(DetailEvent.OnCalendarDaySelected(it)) }
                                    }
                                )
                            } else {
                                // This view reports day selections as indices into
                                // availableDayTimes. onDaySelected resolves each one to the
                                // matching astronomy point before sending the event.
                                SolunarView(
                                    point = state.astronomySelected,
                                    list = state.nonPremiumDayTimes,
                                    sunlightList = state.availableDayTimes,
                                    isDaylightSavingTimeActive = state.isPremiumContentAvailable,
                                    appSettings = state.settings,
                                    selectedDayIndex = state.currentDayIndex,
                                    todayIndex = convertAstronomyIndexToTimeIndex(state.snappedIndex, state.availableDayTimes, state.astronomyMonthsData),
                                    isLoading = state.jumpToToday,
                                    showPlaceholder = state.isLoadingDailyTideInfo,
                                    contentPadding = values,
                                    onDaySelected = { index ->
                                        onDaySelected(
                                            state = state,
                                            onEvent = onEvent,
                                            index = index
                                        )
                                    }
                                )
                            }
                        }

                        // In list form the loading flag comes from isLoadingChunk, and in graph
                        // form from isLoadingDailyTideInfo. The wave content receives the indices
                        // computed at the top of the function together with the list state kept
                        // per station.
                        DetailTabs.WAVE -> {
                            // Display wave forecast
                            DailyWaveContent(
                                waveIndex = waveIndex,
                                waveMonthIndex = waveMonthIndex,
                                waveDayTimes = waveDayTimes,
                                isPremiumContentAvailable = state.isPremiumContentAvailable,
                                jumpToToday = state.jumpToToday,
                                isListView = state.isListView,
                                isLoadingDailyTideInfo = if (state.isListView) state.isLoadingChunk else state.isLoadingDailyTideInfo,
                                settings = state.settings,
                                values = values,
                                waveDailyPoints = state.waveDailyPoints,
                                waveMonthlyPoints = state.waveMonthlyPoints,
                                waveListState = waveListState,
                                onWaveScrollNearItem = { index ->
                                    onEvent(DetailEvent.OnWaveScrollNearItem(index = index))
                                },
                                onDayTimeSelected = { index ->
                                    waveDayTimes.getOrNull(index)?.let { dayTime ->
                                        state.availableDayTimes.indexOfFirst {
                                            // Wave-list positions are mapped back to the first
                                            // matching entry in availableDayTimes, the same way as
                                            // in the overview. An index out of range or a day with
                                            // no match sends nothing.
                                            checkTimesEquality(it, dayTime)
                                        }.takeIf { it >= 0 }?.let {
                                            // The event index is in availableDayTimes space, not
                                            // in waveDayTimes space.
                                            onEvent(DetailEvent.OnDayTimeSelected(it))
                                        }
                                    }
                                },
                                onList = {
                                    onEvent(DetailEvent.OnList)
                                },
                                onGetPremium = {
                                    onEvent(DetailEvent.OnGetPremiumClicked)
                                },
                                onJumpedToDestination = {
                                    onEvent(DetailEvent.OnJumpedToDestination)
                                }
                            )

                        }
                    }
                }

                // A title click toggles the station menu instead of sending an event. The width
                // callback stores the measured pill width so the menu can match it.
                DetailTopBar(
                    modifier = Modifier.align(Alignment.TopCenter),
                    title = state.pageTitle,
                    onMenuClick = {
                        onEvent(DetailEvent.OnNavigateToExplore)
                    },
                    onTitleClick = {
                        // Toggle station menu
                        menuOpen.value = !menuOpen.value
                    },
                    onSettingsClick = {
                        onEvent(DetailEvent.OnSettingsClicked)
                    },
                    expanded = menuOpen.value,
                    onWidthChanged = { widthDp ->
                        locationPillWidth = widthDp
                    }
                )

                // Pinned to the bottom, with the banner stacked above the tabs. The padding here
                // and the spacer height below match the amounts added to the content padding
                // above.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(
                            horizontal = MaterialTheme.spacing.large,
                            vertical = MaterialTheme.spacing.medium
                        )
                ) {
                    // Premium promo banner
                    if (showPremiumBanner) {
                        // A click sends an event. Dismissing only flips the local flag, which also
                        // shrinks the bottom content padding on the next composition.
                        PremiumPromoBanner(
                            modifier = Modifier.fillMaxWidth(),
                            onPremiumPromoClicked = {
                                onEvent(DetailEvent.OnPremiumPromoClicked)
                            },
                            onBannerDismiss = {
                                premiumBannerVisible.value = false
                            }
                        )
                        Spacer(modifier = Modifier.height(DetailScreenConstants.premiumBannerSpacing))
                    }

                    // The list toggle is hidden on the overview tab, which matches the smaller
                    // bottom padding computed for that tab.
                    DetailBottomTabs(
                        modifier = Modifier.fillMaxWidth(),
                        selectedTab = state.selectedTab,
                        isListView = state.isListView,
                        showListToggle = state.selectedTab != DetailTabs.OVERVIEW,
                        onListToggled = { onEvent(DetailEvent.OnList) },
                        onTabSelected = { tab -> onEvent(DetailEvent.OnTabSelected(tab)) }
                    )
                }

                // The full-screen scrim is composed before the menu, so the menu draws above it.
                // Any tap outside the menu reaches the scrim and closes the menu.
                if (menuOpen.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // indication = null means the scrim shows no ripple when tapped.
                                menuOpen.value = false
                            }
                    )
                    // The width is the pill width minus locationPillOffset, never below 0.dp.
                    // Example: a 200.dp pill gives 200.dp minus the offset. Until the pill is
                    // measured the width stays unspecified. The top padding equals the content's
                    // top padding, so the menu starts just below the top bar area.
                    StationAction(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .width(
                                if (locationPillWidth > 0.dp) {
                                    (locationPillWidth - DetailScreenConstants.locationPillOffset).coerceAtLeast(0.dp)
                                } else Dp.Unspecified
                            )
                            .padding(top = values.calculateTopPadding()),
                        stations = floatingActionsTab,
                        favoriteStations = state.favoriteStationsForMenu,
                        recentStations = state.recentStationsForMenu,
                        isCurrentStationFavorite = state.station?.isFavorite == true,
                        downloadStatus = state.downloadStatus,
                        isOutdated = state.isOutdated,
                        onActionClicked = { action ->
                            onStationAction(
                                state = state,
                                onEvent = onEvent,
                                showSheet = menuOpen,
                                stationAction = action
                            )
                        },
                        onStationSelected = { station ->
                            onStationSelected(
                                showSheet = menuOpen,
                                onEvent = onEvent,
                                state = state,
                                station = station
                            )
                        }
                    )
                }

                // return to today button
                val shouldShowReturnButton = state.selectedTab == DetailTabs.WAVE && state.isListView
                // The button appears only when the selected day differs from today. In the wave
                // list view it is hidden whatever the selection is.
                if (state.snappedIndex != state.currentDayIndex && !shouldShowReturnButton) {
                    // The bottom offset is the content's bottom padding plus small spacing, so the
                    // button sits above the bottom tabs and, when shown, the banner.
                    FloatingActionButton(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(
                                end = MaterialTheme.spacing.large,
                                bottom = values.calculateBottomPadding() + MaterialTheme.spacing.small
                            ),
                        backgroundColor = MaterialTheme.colors.primaryVariant,
                        contentColor = MaterialTheme.colors.onBackground,
                        onClick = { onEvent(DetailEvent.OnReturnToToday) }) {
                        Icon(
                            painter = painterResource(R.drawable.ic_return_today),
                            contentDescription = stringResource(R.string.content_description_return_to_today),
                        )
                    }
                }

                // Both buttons only send events. The dialog stays for as long as
                // state.showLoginDialog is true.
                if (state.showLoginDialog) {
                    ConfirmationRequiredDialog(
                        message = R.string.label_please_log_in_to_add_a_station_as_a_favorite,
                        confirmButtonText = R.string.btn_login,
                        dismissButtonText = R.string.btn_later,
                        onConfirm = { onEvent(DetailEvent.OnLoginRequestApproved) },
                        onDismiss = { onEvent(DetailEvent.OnLoginRequestCanceled) }
                    )
                }
            }
        }
    }
}

private fun sendEvent(
    event: DetailEvent,
    onEvent: (DetailEvent) -> Unit
) {
    onEvent(event)
}

/**
 * Resolves the message and action label strings from resources before launching, then shows the
 * snackbar in the given scope. A missing action label gives a snackbar without an action button.
 */
@Composable
fun showSnackBar(
    context: Context,
    hostState: SnackbarHostState,
    snackBarNote: SnackBarNote,
    scope: CoroutineScope,
) {
    val message = context.getString(snackBarNote.message)
    val undoLabel = snackBarNote.actionLabel?.let { context.getString(it) }

    scope.launch {
        // Dismiss any existing snackbar first
        hostState.currentSnackbarData?.dismiss()

        // showSnackbar suspends until the snackbar is dismissed, times out or has its action
        // pressed. Dismissing the current snackbar first means the new one does not wait behind
        // it.
        val result = hostState.showSnackbar(
            message = message,
            actionLabel = undoLabel,
            withDismissAction = true,
            duration = snackBarNote.duration
        )
        // The undo callback runs only when the action button was pressed and the note has a
        // callback. A dismissal or timeout runs nothing.
        if (result == SnackbarResult.ActionPerformed && snackBarNote.onUndo != null) {
            // execute the undo callback
            Log.i("undo", snackBarNote.messageId)
            snackBarNote.onUndo.invoke()
        }
    }
}

/**
 * Preview of the screen in its initial state with a no-op event handler.
 */
@Preview(showBackground = false)
@Composable
private fun PreviewDetailOverlay() {
    TidesWeatherTheme {
        DetailScreenContent(
            state = DetailState.initial,
            onEvent = {}
        )
    }
}

/**
 * Same preview with the download status set to LOADING.
 */
@Preview(showBackground = false)
@Composable
private fun PreviewDetailOverlayDownload() {
    TidesWeatherTheme {
        DetailScreenContent(
            state = DetailState.initial.copy(downloadStatus = DownloadStatus.LOADING),
            onEvent = {}
        )
    }
}

/**
 * Converts an index into availableDayTimes into the astronomy point for the same day. Example:
 * index 4 takes availableDayTimes[4] and finds the first astronomyMonthsData entry whose time
 * matches it. An index out of range or a day with no match sends no event.
 */
private fun onDaySelected(state: DetailState, onEvent: (DetailEvent) -> Unit, index: Int) {
	state.availableDayTimes.getOrNull(index)?.let { dayTime ->
		state.astronomyMonthsData.firstOrNull { checkTimesEquality(it.time, dayTime) }
	}?.let { onEvent(DetailEvent.OnDaySelected(it)) }
}

/**
 * Moves the selection one day in the scroll direction. The current snapped astronomy index is read
 * through the State when called, converted to an availableDayTimes index, then stepped and clamped
 * to the list bounds. Example: with 30 days and index 29, Forward stays at 29 and no event is
 * sent. Backward from 29 sends 28.
 */
private fun onDayTimeDirection(state: DetailState, onEvent: (DetailEvent) -> Unit, indexState: State<Int>, scrollDirection: ScrollDirection) {
	val fixedIndex = convertAstronomyIndexToTimeIndex(indexState.value, state.availableDayTimes, state.astronomyMonthsData)
	val targetIndex = when(scrollDirection) {
		ScrollDirection.Forward -> (fixedIndex + 1).coerceAtMost(state.availableDayTimes.lastIndex)
		ScrollDirection.Backward -> (fixedIndex - 1).coerceAtLeast(0)
	}
	if(targetIndex != fixedIndex) {
		onEvent(DetailEvent.OnDayTimeSelected(targetIndex))
	}
}

/**
 * Favorite and download leave the menu open so their status can update in place. Search and
 * station map close it first. The actions that need a station send nothing while state.station is
 * null, although the map action still closes the menu.
 */
private fun onStationAction(state: DetailState, onEvent: (DetailEvent) -> Unit, showSheet: MutableState<Boolean>, stationAction: StationSheetAction) {
	when (stationAction.id) {
		StationActionType.FAVORITE -> state.station?.let {
			onEvent(DetailEvent.OnFavorite(it))
		}

		StationActionType.SEARCH -> {
			showSheet.value = false
			onEvent(DetailEvent.OnNavigateToSearch)
		}

		StationActionType.STATION_MAP -> {
			showSheet.value = false
			state.station?.let {
				onEvent(DetailEvent.OnNavigateToStationLocation(it))
			}
		}

		StationActionType.DOWNLOAD_OFFLINE -> state.station?.let {
			onEvent(DetailEvent.OnDownload(it))
		}
	}
}

/**
 * Always closes the menu. A station without an id sends nothing. Otherwise the navigation event
 * also carries the currently selected tab.
 */
private fun onStationSelected(showSheet: MutableState<Boolean>, onEvent: (DetailEvent) -> Unit, state: DetailState, station: Station) {
	showSheet.value = false
	station.id?.let { stationId ->
		onEvent(
			DetailEvent.OnNavigateToStationDetail(
				stationId = stationId,
				tab = state.selectedTab
			)
		)
	}
}

/**
 * Builds the graph form of the chart tab as one LazyColumn: a chart item, a sticky date selector,
 * and a details item. Premium users (isDayTimeGraphView) see dayPoints; everyone else sees the
 * weekly points. An effect then centres the chart on the selected day.
 */
@Composable
private fun ChartView(
	astronomyPoint: AstronomyPoint?,
	dayLabels: List<String>,
	dayTimes: List<String>,
	points: List<ExtremePoint>,
	dayPoints: List<ExtremePoint>,
	yearPoints: List<ExtremePoint>,
	weatherPoint: WeatherPoint?,
	isDayTimeGraphView: Boolean,
	showMarkers: Boolean,
	settings: Settings,
	scrollValue: Int,
	selectedDayIndex: Int,
	useMarker: Boolean,
	useSpeedSuffix: SpeedFormatTypes,
	contentPadding: PaddingValues = PaddingValues(all = 0.dp),
	selectDayIndexTime: (Int) -> Unit,
	onClearIndex: () -> Unit
) {
	// The same chart state is given to the chart item and to the effect below, which moves it
	// programmatically.
	val chartState = rememberLineChartState()
	val scope = rememberCoroutineScope()

	val currentPoints = if (isDayTimeGraphView) dayPoints else points

	// The key is built from the point count and the first and last times. Example: 48 points from
	// T1 to T2 give "48_T1_T2". It becomes the chart item's LazyColumn key, so state remembered
	// inside the item starts over whenever the data set changes.
	val pointKey = remember(currentPoints.size, currentPoints.firstOrNull()?.time, currentPoints.lastOrNull()?.time) {
		"${currentPoints.size}_${currentPoints.firstOrNull()?.time}_${currentPoints.lastOrNull()?.time}"
	}

	LazyColumn(
		modifier = Modifier
			.fillMaxSize(),
		contentPadding = contentPadding
	) {
		buildChartViewItems(
			key = pointKey,
			dayTimeWeather = currentPoints,
			weatherSettings = settings,
			chartState = chartState,
			coroutineScope = scope,
			daytimes = dayTimes,
			chartSelectedIndex = selectedDayIndex,
			onPointSelected = selectDayIndexTime,
			list = dayLabels,
			scrollOffset = scrollValue,
			isDay = isDayTimeGraphView,
			useDEV = useMarker,
			onDismiss = onClearIndex,
			isDailyTidesLoading = showMarkers,
			dailyTide = astronomyPoint,
			tidesList = yearPoints,
			point = weatherPoint,
			speedFormat = useSpeedSuffix
		)
	}
	// Reruns when the data or the selected day changes. It stops early if either point list is
	// empty, if there is no astronomy point, or if no matching point is found, leaving the chart
	// where it was.
	LaunchedEffect(currentPoints, yearPoints, selectedDayIndex, astronomyPoint?.time) {
		if (currentPoints.isEmpty() || yearPoints.isEmpty()) return@LaunchedEffect

		val sourceData = astronomyPoint?.time ?: return@LaunchedEffect

		// Finds the yearly extreme points that checkTimesEquality matches with the selected
		// astronomy point's time. Only the first one is used.
		val riseSetPoints = yearPoints.filter { checkTimesEquality(it.time, sourceData) }
		if (riseSetPoints.isEmpty()) return@LaunchedEffect

		// Position in the chart data of the first point matching the selected day
		val riseSetPoint = riseSetPoints.first()
		// The match is searched for in the points the chart is actually showing, by exact string
		// equality or by checkTimesEquality. The result is an x index in the chart's own data.
		val targetIndex = currentPoints
			.indexOfFirst { it.time == riseSetPoint.time || checkTimesEquality(it.time, riseSetPoint.time) }
			.takeIf { it != -1 } ?: return@LaunchedEffect

		// Scroll so the matching point sits in the middle of the visible points
		val targetScroll = targetIndex + (DetailScreenConstants.visiblePointsCount / 2f)
		chartState.scrolling = false
		chartState.moveToX(targetScroll)
	}
}

/**
 * Emits three LazyColumn entries in a fixed order: the chart, the sticky date selector, and a
 * rounded details section with tide info and weather.
 */
private fun LazyListScope.buildChartViewItems(
        key: String,
        dayTimeWeather: List<ExtremePoint>,
        weatherSettings: Settings,
        chartState: LineChartState,
        coroutineScope: CoroutineScope,
        daytimes: List<String>,
        chartSelectedIndex: Int,
        onPointSelected: (Int) -> Unit,
        list: List<String>,
        scrollOffset: Int,
        isDay: Boolean,
        useDEV: Boolean,
        onDismiss: () -> Unit,
        isDailyTidesLoading: Boolean,
        dailyTide: AstronomyPoint?,
        tidesList: List<ExtremePoint>,
        point: WeatherPoint?,
        speedFormat: SpeedFormatTypes,
    ) {
    // Keyed by pointKey, so a new data set gets a new item instead of reusing the previous chart's
    // state.
    item(key = key) {
        Box(
            modifier =
                if (dayTimeWeather.isEmpty()) {
                    Modifier
                        .height(DetailScreenConstants.chartHeight)
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.getDarkerBackground(), MaterialTheme.shapes.large)
                        .shimmer(CustomShimmerTheme())
                } else {
                    Modifier
                },
        ) {
            val visibleCount = DetailScreenConstants.visiblePointsCount
            // The callback is remembered with every value it reads, so a new lambda is created
            // whenever the points, the day times, the selected index or the selection callback
            // change.
            DetailInfoChart(
                points = dayTimeWeather,
                settings = weatherSettings,
                state = chartState,
                visibleCount = visibleCount,
                onUpdateChart =
                    remember(coroutineScope, dayTimeWeather, daytimes, chartSelectedIndex, onPointSelected) {
                        { index: Int ->
                            coroutineScope.launch {
                                // A tapped chart point is mapped through its time to the nearest
                                // entry in daytimes. If findAvailableTimeIndex returns a position
                                // outside daytimes, the chart index itself is used. Example:
                                // nearest -1 for index 7 selects 7. No event is sent when the
                                // result equals the current selection.
                                val time = dayTimeWeather[index].time
                                val nearest = findAvailableTimeIndex(daytimes, time)
                                val newIndex = if (nearest in daytimes.indices) nearest else index
                                if (newIndex != chartSelectedIndex) {
                                    onPointSelected(newIndex)
                                }
                            }
                        }
                    },
            )
        }
    }
    // The sticky header keeps the date selector pinned while the details scroll beneath it.
    stickyHeader {
        DaytimeListView(
            list,
            daytimes,
            chartSelectedIndex,
            scrollOffset,
            isDay,
            useDEV,
            onPointSelected,
            onDismiss,
        )
    }
    // The details section has rounded top corners and the screen background, so it reads as a
    // sheet sliding under the sticky selector.
    item {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            topStart = MaterialTheme.spacing.large,
                            topEnd = MaterialTheme.spacing.large,
                        ),
                    ).background(MaterialTheme.colors.background)
                    .padding(vertical = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While daily tide info loads, a shimmer box of the same height as the chart takes its
            // place.
            if (isDailyTidesLoading) {
                Box(
                    modifier =
                        Modifier
                            .padding(horizontal = DetailScreenConstants.horizontalPadding)
                            .fillMaxWidth()
                            .height(DetailScreenConstants.chartHeight)
                            .clip(RoundedCornerShape(DetailScreenConstants.cornerRadiusLarge))
                            .background(MaterialTheme.colors.getDarkerBackground())
                            .shimmer(),
                )
            } else {
                DailyTideInfo(
                    dailyTide,
                    tidesList,
                    weatherSettings,
                    Modifier.padding(horizontal = 16.dp),
                    dailyTide != null,
                    false,
                )
            }
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            // The weather card is added only when a weather point exists. Otherwise the section
            // ends after the spacer.
            if (point != null) {
                WeatherPointInfo(
                    weatherSettings,
                    speedFormat,
                    point,
                )
            }
        }
    }
}

// Scrolling list of astronomy points for the detail page. Reports visible items through
// onScrollNearItem and shows a loading animation on top while showLoading is set.
@Composable
private fun ChartListView(
    astronomyPoints: List<AstronomyPoint>,
    points: List<AstronomyPoint>,
    extremes: List<ExtremePoint>,
    settings: Settings,
    showChart: Boolean,
    state: LazyListState,
    showLoading: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onScrollNearItem: (Int) -> Unit,
    onEmpty: () -> Unit,
    onItemClick: (Int) -> Unit
) {
    // Drawn under the blur of locked days, so their preview shows no real data.
    val sampleExtremes = remember { 
        listOf(
            ExtremePoint("2024-01-01T05:07:00.000Z", ExtremeType.HIGH, 0.523),
            ExtremePoint("2024-01-01T10:52:00.000Z", ExtremeType.LOW, 0.405),
            ExtremePoint("2024-01-01T17:35:00.000Z", ExtremeType.HIGH, 0.544),
            ExtremePoint("2024-01-01T23:12:00.000Z", ExtremeType.LOW, 0.466)
        )
    }

    // The Box lets the loading animation overlay the list instead of replacing it, so items stay
    // visible while more data loads.
    Box(modifier = Modifier.fillMaxSize()) {
        // After scrolling settles, report every visible index that lies inside the loaded points.
        LaunchedEffect(state.firstVisibleItemIndex) {
            // The effect restarts on each change of the first visible index, which cancels any
            // pending delay. Reports therefore go out only once the index has stayed unchanged for
            // 500 ms.
            delay(500)
            if (astronomyPoints.isEmpty()) return@LaunchedEffect
            state.layoutInfo.visibleItemsInfo
                .map { item -> item.index }
                .filter { index -> index >= 0 && index < astronomyPoints.size }
                .forEach { index -> onScrollNearItem(index) }
        }

        LazyColumn(
            state = state,
            contentPadding = contentPadding
        ) {
            // One item per astronomy point. The key and content type come from IndexedKeyLookup
            // and IndexedItemLookup built over astronomyPoints, with the key derived from each
            // point's time. ChartListItem returns a function that is then called with this item
            // scope and the index.
            items(
                count = astronomyPoints.size,
                key = IndexedKeyLookup({ _, point -> point.time }, astronomyPoints),
                contentType = IndexedItemLookup(astronomyPoints)
            ) { index ->
                ChartListItem(
                    items = astronomyPoints,
                    isPremiumContentAvailable = showChart,
                    astronomyWeekData = points,
                    extremePoints = extremes,
                    settings = settings,
                    onItemAction = onItemClick,
                    hardcodedExtremePoints = sampleExtremes,
                    onGetPremiumClicked = PremiumClickCallback(onEmpty)
                )(this, index)
            }
        }

        // The overlay is drawn after the list, so it appears centred above the rows while
        // showLoading is true.
        if (showLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                val composition by rememberLottieComposition(
                    LottieCompositionSpec.RawRes(nextstack.org.tidesweather.R.raw.lottie_loading)
                )
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier.size(DetailScreenConstants.loadingAnimationSize),
                    iterations = LottieConstants.IterateForever
                )
            }
        }
    }
}

/**
 * A card of seven rows built from the day's forecast, the temperature range and the UV index.
 * Every row's icon uses one blue tint, chosen by the system dark theme setting.
 */
@Composable
private fun WeatherPointInfo(
    settings: Settings,
    types: SpeedFormatTypes,
    point: WeatherPoint,
) {
    val contentColor: Color = if (isSystemInDarkTheme()) {
        darkBlue1
    } else {
        lightBlue1
    }
    val listModifier = Modifier.fillMaxWidth().padding(16.dp)
    val label_weather = localizedWeatherCondition(point.daytimeForecast.weather)
    // formatOverviewTemperature may return null. orEmpty turns that into a blank value rather than
    // the text "null".
    val label_maxTemperature =
        formatOverviewTemperature(point.temperatureMax.toDouble(), settings).orEmpty()
    val label_minTemperature =
        formatOverviewTemperature(point.temperatureMin.toDouble(), settings).orEmpty()
    // The fraction is multiplied by 100 and printed with toString, so any fractional digits of the
    // product appear before the percent sign.
    val label_humidity = (point.daytimeForecast.humidity * 100).toString() + "%"
    // The speed is printed as stored, followed by the unit label from types. Nothing here converts
    // the number to that unit.
    val label_wind = point.daytimeForecast.windSpeed.toString() + " " + types.value
    val label_windDirection =
        point.daytimeForecast.windDirection.formatWindDirection()
    val label_uv_index = point.uvIndex.toString()
    Card(
        modifier = Modifier
            .padding(horizontal = DetailScreenConstants.horizontalPadding),
        shape = RoundedCornerShape(DetailScreenConstants.cornerRadiusLarge),
        border = BorderStroke(
            width = DetailScreenConstants.borderWidth,
            color = MaterialTheme.colors.border,
        ),
        elevation = DetailScreenConstants.cardElevation,
    ) {
        // The row builder is remembered with the colour and every label as keys, so a new lambda
        // is built only when one of the displayed values changes.
        DetailsDataList(
            modifier = listModifier,
            point != null,
            remember<DetailsDataItemScope.() -> Unit>(
                contentColor,
                label_weather,
                label_maxTemperature,
                label_minTemperature,
                label_humidity,
                label_wind,
                label_windDirection,
                label_uv_index,
            ) {
                {
                    listItem(
                        R.string.label_weather,
                        R.drawable.ic_weather,
                        contentColor,
                        label_weather,
                        false,
                    )
                    listItem(
                        R.string.label_temperature_max,
                        R.drawable.ic_temperature,
                        contentColor,
                        label_maxTemperature,
                        false,
                    )
                    listItem(
                        R.string.label_temperature_min,
                        R.drawable.ic_temperature,
                        contentColor,
                        label_minTemperature,
                        false,
                    )
                    listItem(
                        R.string.label_humidity,
                        R.drawable.ic_humidity,
                        contentColor,
                        label_humidity,
                        false,
                    )
                    listItem(
                        R.string.label_wind_speed,
                        R.drawable.ic_wind,
                        contentColor,
                        label_wind,
                        false,
                    )
                    listItem(
                        R.string.label_wind_direction,
                        R.drawable.ic_wind_direction,
                        contentColor,
                        label_windDirection,
                        false,
                    )
                    listItem(
                        R.string.uv_index,
                        R.drawable.ic_uv_index,
                        contentColor,
                        label_uv_index,
                        false,
                    )
                }
            },
        )
    }
}

/**
 * The single-day solunar view, built as one LazyColumn: a day header, a sticky date selector, then
 * a card with astronomical data and twilight times. The card shimmers while the point is missing
 * or showPlaceholder is set.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongMethod", "CognitiveComplexMethod", "LongParameterList")
private fun SolunarView(
    point: AstronomyPoint?,
    list: List<String>,
    sunlightList: List<String>,
    isDaylightSavingTimeActive: Boolean,
    appSettings: Settings,
    selectedDayIndex: Int,
    todayIndex: Int,
    isLoading: Boolean,
    showPlaceholder: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onDaySelected: (Int) -> Unit,
) {
    // Shimmer placeholder while the point is missing or a placeholder is requested
    val placeholderModifier =
        if (point != null && !showPlaceholder) {
            Modifier
        } else {
            // Modifiers apply in order, so the shimmer wraps the clipped, background-filled card
            // shape with rounded top corners and square bottom corners.
            Modifier
                .shimmer(CustomShimmerTheme())
                .clip(
                    RoundedCornerShape(
                        topStart = MaterialTheme.spacing.large,
                        topEnd = MaterialTheme.spacing.large,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    ),
                )
                .background(MaterialTheme.colors.background)
        }

    LazyColumn(contentPadding = contentPadding) {
        item {
            Spacer(
                modifier = Modifier.height(MaterialTheme.spacing.extraLarge),
            )

            DetailInfoDayHeader(point, showPlaceholder)
        }

        // The sticky header keeps the date selector visible while the card scrolls. The spacer
        // gives the header a small top gap once it is pinned.
        stickyHeader {
            Spacer(modifier = Modifier.height(DetailScreenConstants.spacerHeightSmall))

            DaytimeListView(
                list,
                sunlightList,
                todayIndex,
                selectedDayIndex,
                isDaylightSavingTimeActive,
                isLoading,
                onDaySelected,
            )
        }

        item {
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            Card(
                modifier =
                    Modifier
                        .padding(horizontal = DetailScreenConstants.horizontalPadding)
                        .then(placeholderModifier),
                shape = MaterialTheme.shapes.large,
                border = BorderStroke(DetailScreenConstants.borderWidth, MaterialTheme.colors.getBorder()),
                elevation = DetailScreenConstants.cardElevation,
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Astronomical data container
                    if (point != null) {
                        AstronomicalDataContainer(point, appSettings, true)
                    }

                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                    AstronomyPointData(point, appSettings)
                }
            }
        }
    }
}

/**
 * A horizontal date selector whose items can carry a badge. Dates missing from freeDates get a pro
 * label unless the user has access. The selected date otherwise gets a dot, which is white when it
 * is also currentIndex and the primary colour elsewhere. Example: with currentIndex 3, selecting 3
 * shows a white dot and selecting 5 shows a primary dot.
 */
@Composable
private fun DaytimeListView(
    freeDates: List<String>,
    dates: List<String>,
    currentIndex: Int,
    selectedIndex: Int,
    hasProAccess: Boolean,
    jumpToToday: Boolean,
    onDateSelected: (Int) -> Unit = {},
    onJumpedToDestination: () -> Unit = {},
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DateSelector(
            dateList = dates,
            selectedDate = currentIndex,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = DetailScreenConstants.dateSelectorOuterHorizontalPadding,
                        vertical = DetailScreenConstants.dateSelectorVerticalPadding,
                    ).clip(RoundedCornerShape(12))
                    .background(MaterialTheme.colors.surface)
                    .padding(
                        horizontal = DetailScreenConstants.dateSelectorInnerHorizontalPadding,
                        vertical = DetailScreenConstants.dateSelectorVerticalPadding,
                    ),
            itemBadge = { index ->
                val date = dates[index]
                // Dates outside the free set show a pro badge unless the user has pro access;
                // otherwise the selected date gets a dot marker.
                if (!hasProAccess && !freeDates.contains(date)) {
                    // The pro label has rounded bottom corners only, so it hangs like a tab under
                    // the date.
                    Text(
                        text = stringResource(R.string.label_pro),
                        modifier =
                            Modifier
                                .background(
                                    brush = orangeGradient,
                                    shape = RoundedCornerShape(
                                        topStartPercent = 0,
                                        topEndPercent = 0,
                                        bottomStartPercent = DetailScreenConstants.proBadgeCornerPercent,
                                        bottomEndPercent = DetailScreenConstants.proBadgeCornerPercent,
                                    ),
                                ).padding(
                                    horizontal = DetailScreenConstants.proBadgeHorizontalPadding,
                                ),
                        color = white,
                        fontSize = DetailScreenConstants.proBadgeFontSize,
                    )
                } else if (selectedIndex == index) {
                    val dotColor =
                        if (currentIndex ==
                            index
                        ) {
                            white
                        } else {
                            MaterialTheme.colors.primary
                        }
                    Box(
                        modifier =
                            Modifier
                                .padding(top = DetailScreenConstants.dotTopPadding)
                                .clip(
                                    CircleShape,
                                ).background(dotColor)
                                .size(DetailScreenConstants.dotSize),
                    )
                }
            },
            onDateSelected = onDateSelected,
        )
    }
    // Runs each time jumpToToday changes and calls the callback only when it is true. The callback
    // defaults to a no-op, so a caller that passes none gets no effect.
    LaunchedEffect(jumpToToday) {
        if (jumpToToday) {
            onJumpedToDestination.invoke()
        }
    }
}

/**
 * Nautical and astronomical twilight times of the given astronomy point
 */
@Composable
private fun AstronomyPointData(
    point: AstronomyPoint?,
    settings: Settings,
) {
    // Each time is formatted with the user's 12- or 24-hour setting. A null point gives four blank
    // strings.
    val astronomicalDawn = formatAstroTime(settings, point?.astronomicalDawn)
    val astronomicalDusk = formatAstroTime(settings, point?.astronomicalDusk)
    val nauticalDawn = formatAstroTime(settings, point?.nauticalDawn)
    val nauticalDusk = formatAstroTime(settings, point?.nauticalDusk)

    // Nautical twilight rows are orange and astronomical rows are blue, each picking its light or
    // dark variant from the system theme.
    val orangeColor = if (isSystemInDarkTheme()) darkOrange1 else lightOrange1
    val blueColor = if (isSystemInDarkTheme()) darkBlue1 else lightBlue1

    DetailsDataList(
        isLoading = point != null,
    ) {
        listItem(
            R.string.label_nautical_dawn,
            R.drawable.ic_degree_6_12,
            orangeColor,
            nauticalDawn,
            true,
        )
        listItem(
            R.string.label_nautical_dusk,
            R.drawable.ic_degree_6_12,
            orangeColor,
            nauticalDusk,
            true,
        )
        listItem(
            R.string.label_astronomical_dawn,
            R.drawable.ic_degree_12_18,
            blueColor,
            astronomicalDawn,
            true,
        )
        listItem(
            R.string.label_astronomical_dusk,
            R.drawable.ic_degree_12_18,
            blueColor,
            astronomicalDusk,
            true,
        )
    }
}

/**
 * Helper to format time strings for astronomy data
 */
private fun formatAstroTime(
    settings: Settings,
    time: String?,
): String {
    // A null or empty time, an empty formatter result or the formatter's "Invalid Date" text all
    // become an empty string, so the row shows nothing instead of an error label.
    if (time.isNullOrEmpty()) return ""
    val formatted = DateTimeFormatter.formatTimeLabel(time, settings.isTimeFormat24, true)
    return if (formatted == "Invalid Date" || formatted.isEmpty()) "" else formatted
}

/**
 * Shows a loading animation while loading, otherwise the calendar of the given points (nothing when empty)
 */
@Composable
private fun SolunarListView(
    points: List<AstronomyPoint>,
    isExpanded: Boolean,
    point: AstronomyPoint?,
    isLoading: Boolean = false,
    padding: PaddingValues = PaddingValues(0.dp),
    onDayClick: (AstronomyPoint) -> Unit,
) {
    // Branch order matters: loading wins even when points exist, so the animation replaces the
    // calendar until loading ends.
    when {
        isLoading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                LottieAnimation(
                    composition = rememberLottieComposition(
                        LottieCompositionSpec.RawRes(
                            R.raw.lottie_loading
                        )
                    ).value,
                    modifier = Modifier.size(DetailScreenConstants.loadingAnimationSize),
                    iterations = LottieConstants.IterateForever,
                )
            }
        }

        points.isNotEmpty() -> {
            // The month data is built from all the points together with the isExpanded flag, which
            // the caller sets from premium availability. The calendar marks the currently selected
            // point.
            val monthsData = getMonthsData(
                points,
                isExpanded
            )
            Calendar(
                monthsData = monthsData,
                modifier = Modifier.padding(padding),
                currentPoint = point,
                onPointSelected = onDayClick,
            )
        }
    }
}
