/*
 * Draws the station detail screen from one immutable DetailState and sends every user action
 * upward as a DetailEvent through onEvent, keeping only menu, pill width and banner dismissal as
 * local UI state. A full-screen Box stacks layers in draw order: the tab content, then the top
 * bar, the bottom banner and tabs, the station menu with its scrim, the return-to-today button and
 * the login dialog, so each later layer sits over the earlier ones. One PaddingValues is computed
 * per recomposition and handed to every tab so its content clears the overlaid bars. Day selection
 * moves between three index spaces: astronomy (snapped) indices, indices into
 * state.availableDayTimes, and wave indices into a separate list of day-time strings, converted by
 * the dayselection helpers and checkTimesEquality.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.PremiumPromoBanner
import nextstack.org.tidesweather.ui.components.StationAction
import nextstack.org.tidesweather.ui.screens.detail.page.components.DailyWaveContent
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailBottomTabs
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailTopBar
import nextstack.org.tidesweather.ui.screens.detail.page.components.OverviewContent
import nextstack.org.tidesweather.ui.screens.detail.page.components.detailBottomBarHeight
import nextstack.org.tidesweather.ui.screens.detail.page.helper.checkTimesEquality
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertAstronomyIndexToTimeIndex
import nextstack.org.tidesweather.ui.screens.detail.page.helper.dayselection.convertTimeIndexToWaveIndex
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailEvent
import nextstack.org.tidesweather.ui.screens.detail.page.states.DetailState
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Stateless apart from the remembered holders below; the caller must feed back a new state for any
 * event to show on screen.
 */
@Composable
fun DetailScreenContent(
    state: DetailState,
    stations: List<Station>,
    speedFormat: SpeedFormatTypes,
    dayTimes: List<String>,
    onEvent: (DetailEvent) -> Unit
) {
    // Kept as a MutableState holder rather than a delegate so the holder itself can be passed to
    // stationSheetAction and stationSelectedFromMenu.
    val menuOpen = remember { mutableStateOf(false) }
    // Starts at 0.dp, which the menu width logic treats as "not yet measured"; it is filled in by
    // the top bar's onPillWidthChanged callback.
    var locationPillWidth by remember { mutableStateOf(0.dp) }
    // Dismissing the banner only flips this remembered flag, so the banner comes back once this
    // composable leaves composition and is composed again.
    val premiumBannerVisible = remember { mutableStateOf(true) }

    // Recomputed on every recomposition: the banner shows only while the user is not subscribed
    // and has not dismissed it in this composition.
    val showPremiumBanner = !state.isPremiumSubscribed && premiumBannerVisible.value

    // Built from astronomyMonthsData, not from state.availableDayTimes, so these strings line up
    // with astronomy indices; this is the list the wave tab uses to map its indices.
    val availableDayTimes = state.astronomyMonthsData.map { it.dayTime }

    // The wave tab is driven by the current day index, not by snappedIndex, so scrolling on other
    // tabs does not move it.
    val dayTimeIndex = state.currentDayIndex

    // Indices and day times handed to the wave content
    val waveIndex = dayTimeIndex
    // Both the daily and the monthly wave positions use the same index.
    val waveMonthIndex = dayTimeIndex
    // The wave tab's onDayTimeSelected maps back through this same list, so its indices and the
    // strings it resolves stay in the same space.
    val waveDayTimes = availableDayTimes

    // Remembered here, above the tab switch, so the chart list keeps its scroll position when the
    // user changes tabs and comes back.
    val listState = rememberLazyListState()
    // A separate state so wave list scrolling does not move, or get moved by, the chart list.
    val waveListState = rememberLazyListState()

    // Outer container filling the screen; all layers below live in the inner Box so they can use
    // align().
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Children later in this Box draw on top of earlier ones, which is what lets the top bar,
        // bottom tabs, menu, button and dialog overlay the tab content.
        Box(modifier = Modifier.fillMaxSize()) {
            // Top padding is large + topBarAdditionalHeight + medium spacing. The bottom mirrors
            // the overlaid bottom column: the tabs' height, plus the list toggle row and its
            // spacing on every tab but OVERVIEW (where the toggle is hidden), plus twice medium
            // spacing for the inset, plus banner height and its spacer while the banner is shown.
            // If any of these controls change size, this sum must change with them or content will
            // slide under them.
            val values = PaddingValues(
                top = MaterialTheme.spacing.large + DetailScreenConstants.topBarAdditionalHeight + MaterialTheme.spacing.medium,
                bottom = detailBottomBarHeight(
                    topControlHeight = if (state.selectedTab != DetailTabs.OVERVIEW) DetailScreenConstants.bottomBarTopControlHeight else 0.dp,
                    bottomControlHeight = DetailScreenConstants.bottomBarBottomControlHeight,
                    spacing = if (state.selectedTab != DetailTabs.OVERVIEW) DetailScreenConstants.bottomBarSpacing else 0.dp,
                    navigationBarInset = MaterialTheme.spacing.medium * 2
                ) + (if (showPremiumBanner) DetailScreenConstants.premiumBannerHeight + DetailScreenConstants.premiumBannerSpacing else 0.dp)
            )

            // Each branch gets the same values, so every tab's content starts and ends clear of
            // the overlaid bars.
            Box(modifier = Modifier.fillMaxSize()) {
                // Only the branch for the selected tab is composed; state remembered inside a
                // branch is dropped when the tab changes.
                when (state.selectedTab) {
                    // The overview works in wave indices over dayTimes, so indices from state are
                    // converted before use and converted back before an event is sent.
                    DetailTabs.OVERVIEW -> {
                        // Calculate waveIndex for overview
                        val overviewWaveIndex = remember(
                            state.snappedIndex,
                            dayTimes,
                            state.availableDayTimes,
                            state.astronomyMonthsData
                        ) {
                            // Two steps: snappedIndex (astronomy index) to an index into
                            // state.availableDayTimes, then to the index of the matching entry in
                            // dayTimes. Remembered with these four inputs as keys, so it
                            // recomputes only when one of them changes.
                            convertTimeIndexToWaveIndex(
                                dayTimeIndex = convertAstronomyIndexToTimeIndex(
                                    state.snappedIndex,
                                    state.availableDayTimes,
                                    state.astronomyMonthsData
                                ),
                                availableDayTimes = state.availableDayTimes,
                                waveDayTimes = dayTimes
                            )
                        }

                        // Calculate waveIndex for current day
                        val currentDayWaveIndex = remember(
                            state.currentDayIndex,
                            dayTimes,
                            state.availableDayTimes,
                            state.astronomyMonthsData
                        ) {
                            // Same two-step conversion as above, but starting from
                            // currentDayIndex, giving the wave index of today for the overview.
                            convertTimeIndexToWaveIndex(
                                dayTimeIndex = convertAstronomyIndexToTimeIndex(
                                    state.currentDayIndex,
                                    state.availableDayTimes,
                                    state.astronomyMonthsData
                                ),
                                availableDayTimes = state.availableDayTimes,
                                waveDayTimes = dayTimes
                            )
                        }

                        // The onOverviewScrolled lambda reads this delegate, so it always sees the
                        // newest snappedIndex even if OverviewContent still holds a lambda created
                        // in an earlier recomposition.
                        val currentSnappedIndex by rememberUpdatedState(newValue = state.snappedIndex)

                        // UV index from the weather point
                        val overviewUvIndex = state.weatherPoint?.uvIndex

                        // Receives both the snapped and today's wave index so it can place its
                        // selection and today marker in the same index space as waveDayTimes.
                        OverviewContent(
                            waveIndex = overviewWaveIndex,
                            currentDayWaveIndex = currentDayWaveIndex,
                            waveDayTimes = dayTimes,
                            isPremiumContentAvailable = state.isPremiumContentAvailable,
                            jumpToToday = state.jumpToToday,
                            isLoadingOverview = state.isLoadingOverview,
                            overviewError = state.overviewError,
                            overviewData = state.overviewData,
                            settings = state.settings,
                            uvIndex = overviewUvIndex,
                            values = values,
                            onDayTimeSelected = { index ->
                                dayTimes.getOrNull(index)?.let { dayTime ->
                                    state.availableDayTimes.indexOfFirst {
                                        // Matches by checkTimesEquality rather than list position,
                                        // because dayTimes and state.availableDayTimes are
                                        // separate lists that need not share indices.
                                        checkTimesEquality(
                                            it,
                                            dayTime
                                        )
                                    }.takeIf { it >= 0 }?.let {
                                        // Reached only when the overview index is in range of
                                        // dayTimes and a match exists; for example, if dayTimes[2]
                                        // equals availableDayTimes[5], the event carries 5. An
                                        // out-of-range index (getOrNull gives null) or no match
                                        // (indexOfFirst gives -1) sends nothing.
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
                                overviewScrolled(
                                    state = state,
                                    onEvent = onEvent,
                                    currentSnappedIndex = currentSnappedIndex,
                                    target = target
                                )
                            }
                        )
                    }

                    // The chart tab switches between a scrolling list over the monthly astronomy
                    // data and a single-day chart, chosen by state.isListView.
                    DetailTabs.CHART -> {
                        if (state.isListView) {
                            // The list view is fed month-level data, while the single-day chart
                            // below gets only the selected day's extremes.
                            val tideExtremes = state.astronomyMonthsData
                            val weatherDataByDate = state.astronomyWeekData
                            // A missing station yields an empty list, so the list view never
                            // receives null extreme points.
                            val extremePoints = state.station?.extremePoints ?: emptyList()
                            // Scroll-near-item and chart-detail callbacks pass the list's own item
                            // index straight through, with no conversion.
                            ChartListView(
                                tideExtremes = tideExtremes,
                                weatherDataByDate = weatherDataByDate,
                                extremePoints = extremePoints,
                                settings = state.settings,
                                isPremiumContentAvailable = state.isPremiumContentAvailable,
                                listState = listState,
                                isLoadingChunk = state.isLoadingChunk,
                                values = values,
                                onChartScrollNearItem = {
                                    onEvent(DetailEvent.OnChartScrollNearItem(index = it))
                                },
                                onGetPremiumClicked = {
                                    onEvent(DetailEvent.OnGetPremiumClicked)
                                },
                                onChartDetail = {
                                    onEvent(DetailEvent.OnChartDetail(index = it))
                                }
                            )

                        } else {
                            // dayTimeIndex is converted from the snapped astronomy index to an
                            // index into availableDayTimes, while onDayTimeSelected sends the
                            // chart's index back as given.
                            ChartView(
                                tideExtremesForCurrentDay = state.astronomySelected,
                                allDayTimes = state.nonPremiumDayTimes,
                                availableDayTimes = state.availableDayTimes,
                                weeklyExtremePoints = state.weeklyExtremePoints,
                                monthsHighExtremePoints = state.extremeMonthsPoints,
                                monthsLowExtremePoints = state.extremePoints,
                                weatherDataUI = state.weatherPoint,
                                isPremiumContentAvailable = state.isPremiumContentAvailable,
                                isLoadingChunk = state.isLoadingDailyTideInfo,
                                settings = state.settings,
                                currentDayIndex = state.currentDayIndex,
                                dayTimeIndex = convertAstronomyIndexToTimeIndex(state.snappedIndex, state.availableDayTimes, state.astronomyMonthsData),
                                jumpToToday = state.jumpToToday,
                                windSpeedUnits = speedFormat,
                                values = values,
                                onDayTimeSelected = { index ->
                                    onEvent(DetailEvent.OnDayTimeSelected(index))
                                },
                                onJumpedToDestination = {
                                    onEvent(DetailEvent.OnJumpedToDestination)
                                }
                            )
                        }
                    }

                    // The solunar tab uses the same list/day split as the chart tab, keyed by
                    // state.isListView.
                    DetailTabs.SOLUNAR -> {
                        if (state.isListView) {
                            val tideExtremes = state.astronomyMonthsData
                            // Copied into locals and passed on unchanged.
                            val isPremiumContentAvailable = state.isPremiumContentAvailable
                            val astronomySelected = state.astronomySelected
                            // onCalendarDay may report null; in that case no event is sent.
                            SolunarListView(
                                tideExtremes = tideExtremes,
                                isPremiumContentAvailable = isPremiumContentAvailable,
                                astronomySelected = astronomySelected,
                                isLoadingDailyTideInfo = state.isLoadingDailyTideInfo,
                                values = values,
                                onCalendarDay = {
                                    it?.let { onEvent(DetailEvent.OnCalendarDaySelected(it)) }
                                }
                            )
                        } else {
                            // Unlike the chart tab, the selected index here goes through
                            // selectDayTimeFromIndex with the full state rather than straight into
                            // an OnDayTimeSelected event.
                            SolunarView(
                                tideExtremesForCurrentDay = state.astronomySelected,
                                allDayTimes = state.nonPremiumDayTimes,
                                availableDayTimes = state.availableDayTimes,
                                isPremiumContentAvailable = state.isPremiumContentAvailable,
                                settings = state.settings,
                                currentDayIndex = state.currentDayIndex,
                                dayTimeIndex = convertAstronomyIndexToTimeIndex(state.snappedIndex, state.availableDayTimes, state.astronomyMonthsData),
                                jumpToToday = state.jumpToToday,
                                isLoadingDailyTideInfo = state.isLoadingDailyTideInfo,
                                values = values,
                                onDayTimeSelected = { index ->
                                    selectDayTimeFromIndex(
                                        onEvent = onEvent,
                                        state = state,
                                        dayTimeIndex = index
                                    )
                                }
                            )
                        }
                    }

                    // Wave indices here are based on currentDayIndex and the astronomy-derived
                    // waveDayTimes, not on snappedIndex and dayTimes as in the overview.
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
                                        // Same lookup as in the overview, but through
                                        // waveDayTimes: the wave index picks a day-time string,
                                        // which is then located in state.availableDayTimes.
                                        checkTimesEquality(it, dayTime)
                                    }.takeIf { it >= 0 }?.let {
                                        // Only sent for an in-range index with a match; otherwise
                                        // the selection is ignored.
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

            // Drawn after the content, so it overlays the top of the scrolled content, which is
            // why the top padding includes topBarAdditionalHeight.
            DetailTopBar(
                modifier = Modifier.align(Alignment.TopCenter),
                stationName = state.pageTitle,
                onBackClicked = {
                    onEvent(DetailEvent.OnNavigateToExplore)
                },
                onLocationClicked = {
                    // Toggle station menu
                    menuOpen.value = !menuOpen.value
                },
                onSettingsClicked = {
                    onEvent(DetailEvent.OnSettingsClicked)
                },
                isOutdated = state.isOutdated,
                onPillWidthChanged = { widthDp ->
                    locationPillWidth = widthDp
                }
            )

            // Pinned to the bottom over the content; its banner, spacer and tabs are the heights
            // summed into the bottom padding above.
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
                    // Promo clicks go to the caller as an event, while dismissal stays local and
                    // does not notify the caller.
                    PremiumPromoBanner(
                        modifier = Modifier.fillMaxWidth(),
                        onPremiumPromoClicked = {
                            onEvent(DetailEvent.OnPremiumPromoClicked)
                        },
                        onBannerDismiss = {
                            premiumBannerVisible.value = false
                        }
                    )
                    // Uses the same premiumBannerSpacing that the bottom padding adds, so the two
                    // stay in step.
                    Spacer(modifier = Modifier.height(DetailScreenConstants.premiumBannerSpacing))
                }

                // The list toggle is hidden on OVERVIEW, matching the 0.dp top control height used
                // for that tab in the padding.
                DetailBottomTabs(
                    modifier = Modifier.fillMaxWidth(),
                    selectedTab = state.selectedTab,
                    isListView = state.isListView,
                    showListToggle = state.selectedTab != DetailTabs.OVERVIEW,
                    onListToggled = { onEvent(DetailEvent.OnList) },
                    onTabSelected = { tab -> onEvent(DetailEvent.OnTabSelected(tab)) }
                )
            }

            // Composed only while the menu is open, and drawn after the bottom column so it covers
            // both bars.
            if (menuOpen.value) {
                // A transparent full-screen scrim placed before StationAction, so it sits under
                // the menu and takes any tap outside it; indication = null keeps the tap free of a
                // ripple.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Tapping outside only closes the menu; no event is sent.
                            menuOpen.value = false
                        }
                )
                // Width follows the measured location pill minus locationPillOffset, clamped at
                // 0.dp when the offset is larger than the pill. Until the pill reports a width
                // above 0.dp, Dp.Unspecified is used and the width modifier sets no fixed width.
                // The top padding reuses the content's top inset so the menu opens below the top
                // bar.
                StationAction(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .width(
                            if (locationPillWidth > 0.dp) {
                                (locationPillWidth - DetailScreenConstants.locationPillOffset).coerceAtLeast(0.dp)
                            } else Dp.Unspecified
                        )
                        .padding(top = values.calculateTopPadding()),
                    stations = stations,
                    favoriteStations = state.favoriteStationsForMenu,
                    recentStations = state.recentStationsForMenu,
                    isCurrentStationFavorite = state.station?.isFavorite == true,
                    downloadStatus = state.downloadStatus,
                    isOutdated = state.isOutdated,
                    onActionClicked = { action ->
                        stationSheetAction(
                            state = state,
                            onEvent = onEvent,
                            menuOpen = menuOpen,
                            action = action
                        )
                    },
                    onStationSelected = { station ->
                        stationSelectedFromMenu(
                            menuOpen = menuOpen,
                            onEvent = onEvent,
                            state = state,
                            station = station
                        )
                    }
                )
            }

            // return to today button
            val shouldShowReturnButton = state.selectedTab == DetailTabs.WAVE && state.isListView
            // Shown whenever the snapped day differs from today, except in the wave list view,
            // where it is suppressed.
            if (state.snappedIndex != state.currentDayIndex && !shouldShowReturnButton) {
                // Placed a small spacing above the bottom padding, so it sits just above the
                // bottom tabs and banner, whatever their current combined height.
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
                    // The content description comes from a string resource so screen readers
                    // announce the action.
                    Icon(
                        imageVector = Icons.Filled.Today,
                        contentDescription = stringResource(R.string.action_return_to_present_time)
                    )
                }
            }

            // Drawn last, so it covers every other layer while state.showLoginDialog is true.
            if (state.showLoginDialog) {
                // onDismiss sends OnLoginRequestApproved and onOutsideClick sends
                // OnLoginRequestCanceled; the dialog itself keeps no state, so it stays up until
                // the caller clears showLoginDialog.
                ConfirmationRequiredDialog(
                    title = R.string.label_please_log_in_to_add_a_station_as_a_favorite,
                    positiveButtonTitle = R.string.btn_login,
                    negativeButtonTitle = R.string.btn_later,
                    onDismiss = { onEvent(DetailEvent.OnLoginRequestApproved) },
                    onOutsideClick = { onEvent(DetailEvent.OnLoginRequestCanceled) }
                )
            }
        }
    }
}
