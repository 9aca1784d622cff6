/*
 * Builds the overview tab of the detail screen in Jetpack Compose. It stacks a date selector over
 * one of three things: a shimmer placeholder, a message, or two chart sections (wind, then
 * temperature), each followed by a grid of metric cards and then a UV card. The top-level
 * composable keeps each chart's interval in saveable state and thins the hour list by that
 * interval to feed the charts. The metric grids read only one chosen hour. Day selection, premium
 * prompts and scroll events all go up through callbacks. Chart scroll events are throttled in the
 * shared chart section, and day swipes are attached to the chart card only when the chart cannot
 * scroll by itself.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.weather.OverviewData
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import nextstack.org.tidesweather.ui.components.DateSelector
import nextstack.org.tidesweather.ui.theme.orangeGradient
import nextstack.org.tidesweather.ui.theme.white
import androidx.compose.material.Card
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.text.font.FontWeight
import nextstack.org.tidesweather.ui.utils.extension.dayChangeSwipe
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.ui.theme.getPlaceholder
import androidx.compose.material.Icon
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import kotlin.math.roundToInt
import androidx.annotation.DrawableRes
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import nextstack.org.common.utils.format
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import com.valentinilk.shimmer.shimmer
import nextstack.org.tidesweather.ui.theme.placeholder

// The OverviewContent composable lays out the wind and temperature sections, the date
// selector and the loading or message states, and wires their callbacks together.
@Composable
fun OverviewContent(
    waveIndex: Int,
    currentDayWaveIndex: Int,
    waveDayTimes: List<String>,
    isPremiumContentAvailable: Boolean,
    jumpToToday: Boolean,
    isLoadingOverview: Boolean,
    overviewError: Boolean,
    overviewData: OverviewData?,
    settings: Settings,
    uvIndex: Int?,
    values: PaddingValues = OverviewContentDimens.emptyPadding,
    onDayTimeSelected: (Int) -> Unit,
    onGetPremium: () -> Unit,
    onJumpedToDestination: () -> Unit,
    onOverviewScrollNearItem: (Int) -> Unit = {},
    onOverviewScrolled: (ScrollDirection) -> Unit = {},
) {
    // Read once here so that both interval callbacks below can key their remember on the same
    // haptic handler.
    val hapticFeedback = LocalHapticFeedback.current
    // The system theme picks both chart palettes. Keying remember on it rebuilds the palettes only
    // when dark mode flips, not on every recomposition.
    val isDarkBg = isSystemInDarkTheme()
    val windColorScheme = remember(isDarkBg) { OverviewChartColorSchemes.wind(isDark = isDarkBg) }
    val tempColorScheme = remember(isDarkBg) { OverviewChartColorSchemes.temperature(isDark = isDarkBg) }

    // Keeps the selected day inside waveDayTimes. With 7 labels, 9 becomes 6 and -1 becomes 0.
    // With no labels, lastIndex is -1, which coerceAtLeast raises to 0, so coerceIn still gets a
    // valid range and returns 0 instead of throwing.
    val clampedMainIndex = waveIndex.coerceIn(0, (waveDayTimes.lastIndex).coerceAtLeast(0))
    // Missing data is treated as an empty hour list, so the filters and grids below need no null
    // checks of their own.
    val hours = overviewData?.hours ?: emptyList()
    // The hour shown in the metric grids is the data's current hour if present. Otherwise it is
    // the middle entry (24 hours gives index 12), then the first entry. With no hours at all it
    // stays null, and every card shows the placeholder.
    val currentOverviewHour: OverviewHour? = overviewData?.current
        ?: hours.getOrNull(hours.size / 2) ?: hours.firstOrNull()
    // Each chart has its own interval, and both start at six-hourly. rememberSaveable keeps the
    // chosen enum across configuration changes, and cycling one chart never touches the other.
    val windInterval = rememberSaveable { mutableStateOf(OverviewInterval.SIX_HOURLY) }
    val tempInterval = rememberSaveable { mutableStateOf(OverviewInterval.SIX_HOURLY) }
    // Read during composition, so writing windInterval recomposes this function with the new step.
    val windStep = windInterval.value.stepHours
    val windFilteredHours = remember(hours, windStep) {
        // Keeps every stepHours-th hour by position, starting from index 0. For example, a step of
        // 3 on 24 hours keeps indices 0, 3, …, 21, which is 8 points. remember recomputes the list
        // only when the hours or the step change.
        hours.filterIndexed { idx, _ -> idx % windStep == 0 }
    }
    // Same thinning as the wind list, but driven by the temperature chart's own interval.
    val tempStep = tempInterval.value.stepHours
    val tempFilteredHours = remember(hours, tempStep) {
        hours.filterIndexed { idx, _ -> idx % tempStep == 0 }
    }

    // The whole column scrolls vertically as one block, so every chart and card below is composed
    // at once rather than lazily.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(values)
            .verticalScroll(rememberScrollState())
    ) {
        // Today's position gets the same clamp as the selection, so the selector receives an
        // in-range today index whenever any dates exist.
        val clampedDateIndex = currentDayWaveIndex.coerceIn(0, (waveDayTimes.lastIndex).coerceAtLeast(0))
        // Selection, jump completion and near-item scroll events are passed straight through to
        // the caller. The selector itself only decides what to draw for each date.
        OverviewDateSelector(
            dates = waveDayTimes,
            selectedIndex = clampedMainIndex,
            todayIndex = clampedDateIndex,
            isPremium = isPremiumContentAvailable,
            jumpToToday = jumpToToday,
            onSelectDate = onDayTimeSelected,
            onJumpedToDestination = onJumpedToDestination,
            onScrolledTo = onOverviewScrollNearItem,
        )

        // Branch order matters. Loading wins over error, and error wins over missing data, so a
        // failed load that left no data shows the error description rather than the no-data one.
        when {
            // The shimmer placeholder replaces the charts and cards only; the date selector above
            // stays interactive while loading.
            isLoadingOverview -> OverviewLoading()
            overviewError -> {
                OverviewMessage(
                    title = stringResource(R.string.label_overview_no_data),
                    message = stringResource(R.string.label_overview_error_description)
                )
            }

            // Reached only when nothing is loading and no error is flagged, yet there is still no
            // data to draw.
            overviewData == null -> {
                OverviewMessage(
                    title = stringResource(R.string.label_overview_no_data),
                    message = stringResource(R.string.label_overview_no_data_description)
                )
            }

            else -> {
                // Cycles the wind chart to the next interval with a haptic tick
                val onWindIntervalClicked = remember(hapticFeedback, windInterval) {
                    {
                        // The haptic tick fires before the state write. The write triggers a
                        // recomposition, which recomputes windStep and therefore
                        // windFilteredHours.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        // Advances to whatever next() returns for the current interval, so
                        // repeated taps walk through the intervals in that order.
                        windInterval.value = windInterval.value.next()
                    }
                }
                // The chart gets the thinned list but the full day labels and the clamped day
                // index. Premium availability decides whether day swipes on the card are enabled.
                WindSection(
                    list = windFilteredHours,
                    interval = windInterval.value,
                    settings = settings,
                    colors = windColorScheme,
                    chartLabels = waveDayTimes,
                    selectedIndex = clampedMainIndex,
                    isEnabled = isPremiumContentAvailable,
                    onSelected = onDayTimeSelected,
                    onPrimaryAction = onGetPremium,
                    onSecondaryAction = onWindIntervalClicked,
                    onScroll = onOverviewScrolled,
                )
                // The grid reads the single chosen hour, so changing the wind interval does not
                // change these cards.
                WindMetricGrid(
                    selectedHour = currentOverviewHour,
                    overviewHours = hours,
                    settings = settings,
                )
                // Cycles the temperature chart to the next interval with a haptic tick
                val onTempIntervalClicked = remember(hapticFeedback, tempInterval) {
                    {
                        // Same tick-then-advance sequence as the wind callback, but it writes only
                        // tempInterval.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        tempInterval.value = tempInterval.value.next()
                    }
                }
                // Same wiring as the wind section, fed by the temperature-thinned list and
                // palette.
                TemperatureSection(
                    list = tempFilteredHours,
                    interval = tempInterval.value,
                    settings = settings,
                    colors = tempColorScheme,
                    chartLabels = waveDayTimes,
                    selectedIndex = clampedMainIndex,
                    isEnabled = isPremiumContentAvailable,
                    onSelected = onDayTimeSelected,
                    onPrimaryAction = onGetPremium,
                    onSecondaryAction = onTempIntervalClicked,
                    onScroll = onOverviewScrolled,
                )
                // Besides the chosen hour, this grid also receives the full hour list, which it
                // uses for the min and max of the water temperature.
                TemperatureMetricGrid(
                    hour = currentOverviewHour,
                    hours = hours,
                    settings = settings,
                )
                // The UV value comes from its own parameter, not from overviewData, so it can be
                // shown or be null independently of the hour data.
                UvIndexCard(uv = uvIndex)
                // Bottom gap so the last card does not sit flush against the end of the scroll
                // area.
                Spacer(modifier = Modifier.height(OverviewContentDimens.sectionSpacing))
            }
        }
    }
}

// The date selector row of the overview: shows the list of dates, highlights
// the chosen one, marks today with a dot, and shows a pro badge on dates that
// are locked.
@Composable
internal fun OverviewDateSelector(
    dates: List<String>,
    selectedIndex: Int,
    todayIndex: Int,
    isPremium: Boolean,
    jumpToToday: Boolean,
    onSelectDate: (Int) -> Unit,
    onJumpedToDestination: () -> Unit,
    onScrolledTo: (Int) -> Unit = {},
) {
    // With no dates, neither the selector row nor the LaunchedEffect below is composed, so
    // onJumpedToDestination is never called in that case.
    if (dates.isEmpty()) return
    // For non-premium users, only the date at today's index is free.
    val freeEndIndex = todayIndex
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Everything after modifier is passed by position: the per-date decoration lambda, then
        // the select callback, then the scroll callback. They must stay in that order to match
        // DateSelector's parameters.
        DateSelector(
            dateList = dates,
            selectedDate = selectedIndex,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = OverviewContentDimens.screenPadding,
                    vertical = OverviewContentDimens.dateSelectorVerticalPadding
                )
                .clip(RoundedCornerShape(OverviewContentDimens.dateSelectorCornerRadius))
                .background(MaterialTheme.colors.surface)
                .padding(
                    horizontal = OverviewContentDimens.dateSelectorInnerHorizontalPadding,
                    vertical = OverviewContentDimens.dateSelectorVerticalPadding
                ),
            { index ->
                val date = dates[index]
                // A date is locked for non-premium users unless its text equals today's label.
                // Example: dates Mon, Tue, Wed, Thu with today at 2 unlock only Wed. If today's
                // index were out of range, getOrNull gives null and every date is locked. Premium
                // users never see a lock.
                val isLocked = !isPremium && date != dates.getOrNull(freeEndIndex)

                when {
                    // Locked dates get an orange-gradient pro badge whose bottom corners are
                    // rounded, and never get the today dot.
                    isLocked -> {
                        Text(
                            text = stringResource(R.string.label_pro),
                            modifier = Modifier
                                .background(
                                    orangeGradient,
                                    RoundedCornerShape(
                                        bottomEndPercent = OverviewContentDimens.proBadgeCornerPercent,
                                        bottomStartPercent = OverviewContentDimens.proBadgeCornerPercent
                                    )
                                )
                                .padding(
                                    horizontal = OverviewContentDimens.proBadgeHorizontalPadding
                                ),
                            color = white,
                            fontSize = OverviewContentDimens.proBadgeFontSize
                        )
                    }

                    else -> {
                        // The dot appears only under today's index. Example: with today at 2, the
                        // dot is white when index 2 is also selected and uses the primary colour
                        // otherwise.
                        if (freeEndIndex == index) {
                            val dotColor =
                                if (selectedIndex == index) white else MaterialTheme.colors.primary
                            Box(
                                modifier = Modifier
                                    .padding(top = OverviewContentDimens.todayDotTopPadding)
                                    .clip(CircleShape)
                                    .background(dotColor)
                                    .size(OverviewContentDimens.todayDotSize)
                            )
                        }
                    }
                }
            },
            onSelectDate,
            onScrolledTo
        )
    }

    // Keyed on jumpToToday, so the effect runs on first composition and again each time the flag
    // changes. The callback fires only when the flag is true.
    LaunchedEffect(jumpToToday) {
        if (jumpToToday) onJumpedToDestination()
    }
}

/**
 * Wind chart section. Wind speed is the primary series and gust the secondary, both converted to
 * the user's wind speed unit. A direction arrow with compass text sits above each column.
 */
@Composable
private fun WindSection(
    list: List<OverviewHour>,
    interval: OverviewInterval,
    settings: Settings,
    colors: OverviewChartColors,
    chartLabels: List<String>,
    selectedIndex: Int,
    isEnabled: Boolean,
    onSelected: (Int) -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onScroll: (ScrollDirection) -> Unit
) {
    // Both colours are handed to the axis label builders and are also remember keys, so a theme
    // change rebuilds those label lambdas.
    val primaryColor = MaterialTheme.colors.onSurface
    val secondaryColor = MaterialTheme.colors.onSurface
    // Arguments are positional. In order they are: title, interval, interval click, point count,
    // day labels, day index, swipe enabled, day changed, then onPrimaryAction as the swipe-end
    // hook, scroll, and legend.
    OverviewChartSection(
        stringResource(R.string.label_wind_and_gust),
        interval,
        onSecondaryAction,
        list.size,
        chartLabels,
        selectedIndex,
        isEnabled,
        onSelected,
        onPrimaryAction,
        onScroll,
        listOf(
            OverviewLegendItem(stringResource(R.string.label_wind), colors.legendAreaColor),
            OverviewLegendItem(stringResource(R.string.label_gust), colors.legendLineColor)
        )
    ) { onScrollEnd ->
        if (list.size < 2) {
            // One or zero points cannot form a line, so a centred no-data note fills the card
            // instead.
            OverviewChartUnavailable()
        } else {
            // The yStart, yEnd and chart-label lambdas turn an axis value back into text. Each
            // finds the first hour whose converted value equals the float exactly and formats that
            // hour. If two hours share 5.0, the first one wins. A value matching no point falls
            // back to its toString() for the y labels, and to null for the chart labels.
            OverviewChart(
                primarySeries = list.map {
                    // Points are converted into the user's wind speed format before plotting, so
                    // the plotted floats are in display units.
                    convertOverviewWindSpeed(
                        it.windSpeed,
                        settings.windSpeedFormat
                    ).toFloat()
                },
                secondarySeries = list.map {
                    // Gust points use the same conversion and format as wind speed.
                    convertOverviewWindSpeed(it.gust, settings.windSpeedFormat)
                        .toFloat()
                },
                xLabels = list.map { formatOverviewHourLabel(it.hourOfDay, settings) },
                yStart = remember(list, settings) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            convertOverviewWindSpeed(hour.windSpeed, settings.windSpeedFormat)
                                .toFloat() == value
                        }?.let { hour ->
                            formatOverviewWindValue(
                                hour.windSpeed,
                                settings
                            )
                        }
                            ?: value.toString()
                    }
                },
                yEnd = remember(list, settings) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            convertOverviewWindSpeed(hour.gust, settings.windSpeedFormat)
                                .toFloat() == value
                        }?.let { hour ->
                            formatOverviewWindValue(hour.gust, settings)
                        } ?: value.toString()
                    }
                },
                colors = colors,
                itemCount = OverviewContentDimens.maxVisibleChartItems,
                selectedIndex = selectedIndex,
                startChartLabels = remember(list, settings, primaryColor, secondaryColor) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            convertOverviewWindSpeed(hour.windSpeed, settings.windSpeedFormat)
                                .toFloat() == value
                        }?.let { hour ->
                            formatChartWindLabel(
                                hour.windSpeed ?: 0.0,
                                settings,
                                primaryColor,
                                secondaryColor
                            )
                        }
                    }
                },
                endChartLabels = remember(list, settings, primaryColor, secondaryColor) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            convertOverviewWindSpeed(hour.gust, settings.windSpeedFormat)
                                .toFloat() == value
                        }?.let { hour ->
                            formatChartWindLabel(
                                hour.gust ?: 0.0,
                                settings,
                                primaryColor,
                                secondaryColor
                            )
                        }
                    }
                },
                topContent = {
                    // Wind direction of the hour shown in this column, if any
                    val hour = list.getOrNull(it)
                    WindDirectionColumn(
                        hour?.windDirection?.toFloat(),
                        hour?.windDirectionCompass
                    )
                },
                onScrollEnd = onScrollEnd
            )
        }
    }
}

/**
 * Temperature chart section. Air temperature is the primary series and water temperature the
 * secondary, both converted to the user's temperature format.
 */
@Composable
private fun TemperatureSection(
    list: List<OverviewHour>,
    interval: OverviewInterval,
    settings: Settings,
    colors: OverviewChartColors,
    chartLabels: List<String>,
    selectedIndex: Int,
    isEnabled: Boolean,
    onSelected: (Int) -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    onScroll: (ScrollDirection) -> Unit
) {
    // Like the wind section, these colours feed the label builders and serve as their remember
    // keys.
    val primaryColor = MaterialTheme.colors.onSurface
    val secondaryColor = MaterialTheme.colors.onSurface
    // Same positional mapping as the wind section. Here the legend pairs air with the line colour
    // and water with the area colour, the reverse of the wind legend.
    OverviewChartSection(
        stringResource(R.string.label_temperature),
        interval,
        onSecondaryAction,
        list.size,
        chartLabels,
        selectedIndex,
        isEnabled,
        onSelected,
        onPrimaryAction,
        onScroll,
        listOf(
            OverviewLegendItem(stringResource(R.string.label_air_temp_short), colors.legendLineColor),
            OverviewLegendItem(stringResource(R.string.label_water_temp_short), colors.legendAreaColor)
        )
    ) { onScrollEnd ->
        if (list.size < 2) {
            // Fewer than two thinned hours shows the no-data note instead of a chart.
            OverviewChartUnavailable()
        } else {
            // A missing air temperature is plotted as 0.0 before conversion, and a missing water
            // temperature is plotted as 0f. For the end labels, an hour with no water value
            // matches only the value 0f, and the label builder then receives that hour's null
            // water temperature.
            OverviewChart(
                primarySeries = list.map { hour ->
                    convertOverviewTemperature(
                        hour.airTemperature ?: 0.0,
                        settings.temperatureFormat
                    ).toFloat()
                },
                secondarySeries = list.map { hour ->
                    hour.waterTemperature?.let { convertOverviewTemperature(it, settings.temperatureFormat) }
                        ?.toFloat() ?: 0f
                },
                xLabels = list.map { hour -> formatOverviewHourLabel(hour.hourOfDay, settings) },
                yStart = remember(list, settings) {
                    { value: Float -> value.toString() }
                },
                yEnd = remember(list, settings) {
                    { value: Float -> value.toString() }
                },
                colors = colors,
                itemCount = OverviewContentDimens.maxVisibleChartItems,
                selectedIndex = selectedIndex,
                startChartLabels = remember(list, settings, primaryColor, secondaryColor) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            convertOverviewTemperature(
                                hour.airTemperature ?: 0.0,
                                settings.temperatureFormat
                            )
                                .toFloat() == value
                        }?.let { buildTemperatureStartChartLabel(it.airTemperature, settings, primaryColor, secondaryColor) }
                    }
                },
                endChartLabels = remember(list, settings, primaryColor, secondaryColor) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            hour.waterTemperature?.let { water ->
                                convertOverviewTemperature(water, settings.temperatureFormat).toFloat() == value
                            } ?: (0f == value)
                        }?.let { buildTemperatureEndChartLabel(it.waterTemperature, settings, primaryColor, secondaryColor) }
                    }
                },
                topContent = {},
                onScrollEnd = onScrollEnd
            )
        }
    }
}

// Overview chart section: a titled header with an interval pill and legend,
// above a card that hosts the chart and throttles its scroll events.
private const val OverviewDaySwipeDebounceMs = 400L

/**
 * Wraps any chart in the shared header and card. It decides how the card handles horizontal
 * swipes, and it hands the chart a throttled scroll callback.
 */
@Composable
private fun OverviewChartSection(
    title: String,
    interval: OverviewInterval,
    onIntervalClick: () -> Unit,
    itemCount: Int,
    dayLabels: List<String>,
    dayIndex: Int,
    isDaySwipeEnabled: Boolean,
    onDayChanged: (Int) -> Unit,
    onDaySwipeEnd: () -> Unit,
    onScroll: (ScrollDirection) -> Unit,
    legendItems: List<OverviewLegendItem>,
    chartContent: @Composable (onScroll: (ScrollDirection) -> Unit) -> Unit,
) {
    // If the chart can scroll horizontally by itself, the card gets no day-swipe handling, so
    // horizontal drags belong to the chart alone.
    val isScrollable =
        isOverviewChartHorizontallyScrollable(
            pointCount = itemCount,
            maxVisiblePoints = OverviewContentDimens.maxVisibleChartItems,
        )
    // Throttle scroll callbacks so at most one is forwarded per debounce window.
    val lastScrollTime = remember { mutableLongStateOf(0L) }
    // The throttle state is kept in an unkeyed remember, so it survives a new onScroll; only the
    // wrapper lambda is rebuilt.
    val onScrollDebounced: (ScrollDirection) -> Unit = remember(onScroll) {
        { direction ->
            val now = System.currentTimeMillis()
            // Example with a 400 ms window, starting from 0: events at 1000, 1200 and 1450 forward
            // the first, drop the second (200 ms gap) and forward the third (450 ms gap).
            if (now - lastScrollTime.longValue >= OverviewDaySwipeDebounceMs) {
                // The timestamp updates only for forwarded events, so dropped ones do not extend
                // the window.
                lastScrollTime.longValue = now
                // Each forwarded event carries its own direction.
                onScroll(direction)
            }
        }
    }
    // Horizontal screen padding plus top section spacing separate each section from the one above.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = OverviewContentDimens.screenPadding)
                .padding(top = OverviewContentDimens.sectionSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header row: the title and the interval pill sit at the start, and the legend sits at the
        // end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title uses subtitle1 with only the weight changed to SemiBold.
            Text(
                text = title,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.SemiBold),
            )
            // Fixed gap between the title and the pill.
            Spacer(modifier = Modifier.size(OverviewContentDimens.titleIntervalSpacing))
            // Tapping the pill runs the caller's interval cycle callback.
            OverviewIntervalPill(
                interval = interval,
                onClick = onIntervalClick,
            )
            // The weighted spacer takes all free width, which pushes the legend to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // The legend items are drawn in the order the caller listed them.
            OverviewLegend(items = legendItems)
        }
        // Gap between the header and the chart card.
        Spacer(modifier = Modifier.height(OverviewContentDimens.titleChartSpacing))
        // The card has a fixed chart height whatever the point count, so both sections line up.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(OverviewContentDimens.chartHeight)
                    .then(
                        if (isScrollable) {
                            // Empty Modifier: then() adds nothing here, and the chart's own
                            // scrolling handles drags.
                            Modifier
                        } else {
                            // A non-scrolling chart uses the card for day swipes. The swipe-end
                            // hook receives the section's onDaySwipeEnd, and enabled follows the
                            // premium flag.
                            Modifier.dayChangeSwipe(
                                dayDates = dayLabels,
                                selectedDayIndex = dayIndex,
                                enabled = isDaySwipeEnabled,
                                onDayChanged = onDayChanged,
                                onCheckForNextDay = onDaySwipeEnd,
                            )
                        },
                    ),
            shape = RoundedCornerShape(OverviewContentDimens.cardCornerRadius),
            backgroundColor = MaterialTheme.colors.surface,
            elevation = OverviewContentDimens.chartCardElevation,
        ) {
            // A full-size Box lets the chart, or the no-data note, fill the card.
            Box(modifier = Modifier.fillMaxSize()) {
                // The chart receives the throttled callback, never the raw onScroll.
                chartContent(onScrollDebounced)
            }
        }
    }
}

// Clickable, bordered label for one overview interval, shown without a ripple.
@Composable
private fun OverviewIntervalPill(
    interval: OverviewInterval,
    onClick: () -> Unit
) {
    // Remembered so the same interaction source persists across recompositions. Passing it with a
    // null indication is what removes the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The border is drawn with the same rounded shape as the clip, so the outline follows the
    // clipped corners.
    Box(
        modifier =
            Modifier
                .clip(RoundedCornerShape(OverviewContentDimens.intervalPillCornerRadius))
                .border(
                    OverviewContentDimens.intervalPillBorderWidth,
                    MaterialTheme.colors.onBackground,
                    RoundedCornerShape(OverviewContentDimens.intervalPillCornerRadius)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
                .padding(
                    horizontal = OverviewContentDimens.intervalPillHorizontalPadding,
                    vertical = OverviewContentDimens.intervalPillVerticalPadding
                ),
        contentAlignment = Alignment.TopStart
    ) {
        // The step is formatted into the interval string resource, so the displayed number always
        // matches the step used for thinning.
        Text(
            text = stringResource(R.string.label_interval_hours, interval.stepHours),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.overline.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp
            )
        )
    }
}

// Row listing each legend item as a coloured dot followed by its label.
@Composable
private fun OverviewLegend(items: List<OverviewLegendItem>) {
    // Legend entries are spaced evenly by legendSpacing and centred vertically.
    Row(
        horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.legendSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each entry gets its own inner row so that its dot and label stay together.
        items.forEach { item ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Dot sized first, then clipped to a circle and filled with the item's colour.
                Box(
                    modifier =
                        Modifier
                            .size(OverviewContentDimens.legendDotSize)
                            .clip(CircleShape)
                            .background(item.color)
                )
                // Small gap between the dot and its label.
                Spacer(modifier = Modifier.size(OverviewContentDimens.legendLabelSpacing))
                // Labels use the theme's placeholder colour and do not take the series colour.
                Text(
                    text = item.label,
                    color = MaterialTheme.colors.getPlaceholder(),
                    fontSize = OverviewContentDimens.legendLabelFontSize,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * A single column above a chart point: an arrow rotated by a direction in degrees, with text under
 * it.
 */
@Composable
private fun WindDirectionColumn(
    direction: Float?,
    speed: String?,
) {
    // Arrow and text are centred on one vertical axis.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // rotate() takes degrees clockwise. A null direction leaves the arrow at 0, its drawable's
        // orientation.
        Icon(
            painter = painterResource(id = R.drawable.ic_overview_tab_arrow),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurface,
            modifier = Modifier
                .size(OverviewContentDimens.iconSize)
                .rotate(direction ?: 0f),
        )
        // Same overlay spacing as the precipitation column.
        Spacer(modifier = Modifier.height(OverviewContentDimens.chartOverlaySpacing))
        // Null text shows as an empty string, so the column keeps its layout even without a label.
        Text(
            text = speed ?: "",
            fontSize = OverviewContentDimens.chartOverlayFontSize,
            color = MaterialTheme.colors.onSurface,
        )
    }
}

/**
 * Precipitation overlay: a water-drop icon over the value, with the unit drawn smaller when one
 * can be split off.
 */
@Composable
private fun PrecipitationColumn(value: String?) {
    // Used whenever no value is given.
    val labelPlaceholder = stringResource(id = R.string.label_value_placeholder)
    val precipitationValue = value ?: labelPlaceholder
    // Split the value at its last space into the number and its unit
    val number = precipitationValue.substringBeforeLast(" ").ifBlank { precipitationValue }
    // No space means no unit: the empty default applies.
    val unit = precipitationValue.substringAfterLast(" ", "")
    // Icon and value are stacked and centred, like the wind direction column.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Tinted with the precipitation colour, which the value text below also uses.
        Icon(
            painter = painterResource(id = R.drawable.ic_overview_tab_waterdrop),
            contentDescription = null,
            tint = OverviewContentColors.precipitation,
            modifier = Modifier
                .size(OverviewContentDimens.chartOverlayIconSize),
        )
        Spacer(modifier = Modifier.height(OverviewContentDimens.chartOverlaySpacing))
        // Split styling is used only when there is a unit and the number actually differs from the
        // full text. Both "5mm" and " mm" fall through to plain text.
        if (unit.isNotEmpty() && number != precipitationValue) {
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = OverviewContentColors.precipitation,
                            fontSize = OverviewContentDimens.chartOverlayFontSize,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    ) {
                        // The number uses the larger overlay font size.
                        append(number)
                    }
                    withStyle(
                        SpanStyle(
                            color = OverviewContentColors.precipitation,
                            fontSize = OverviewContentDimens.chartOverlayUnitFontSize,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    ) {
                        // The unit uses the smaller overlay font size. The space is added back
                        // here because substringBeforeLast dropped it.
                        append(" $unit")
                    }
                },
            )
        } else {
            // The unsplit value is drawn as one run in the overlay size and colour.
            Text(
                text = precipitationValue,
                fontSize = OverviewContentDimens.chartOverlayFontSize,
                color = OverviewContentColors.precipitation,
            )
        }
    }
}

// Two rows of metric cards: wind and wind direction, then pressure and humidity.
// Missing values fall back to the placeholder text; subtitles are left empty.
@Composable
private fun WindMetricGrid(
    selectedHour: OverviewHour?,
    overviewHours: List<OverviewHour>,
    settings: Settings,
) {
    // A single placeholder string serves every card value that has no data.
    val placeholder = stringResource(R.string.label_value_placeholder)
    // Computed outside the card so that, when the hour or its gust is missing, the wind subtitle
    // lambda draws nothing.
    val gustText = selectedHour?.gust?.let { formatOverviewWindValue(it, settings) }
    // Wraps the compass text in the from-direction string resource. It stays null when the hour or
    // its compass text is missing.
    val directionText = selectedHour?.windDirectionCompass?.let {
        stringResource(R.string.label_from_direction, it)
    }

    // First row: wind speed on the left, wind direction on the right, each taking half of the row.
    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_wind)) },
                value = {
                    OverviewMetricValue(
                        text = selectedHour
                            ?.windSpeed
                            ?.let { formatOverviewWindValue(it, settings) }
                            ?: placeholder,
                    )
                },
                subtitle = {
                    gustText?.let {
                        // Gust label at the start and gust value at the end, both on one line.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = stringResource(R.string.label_gusts),
                                color = MaterialTheme.colors.onSurface,
                                fontSize = OverviewContentDimens.metricSubtitleFontSize,
                                maxLines = 1,
                            )
                            // The weighted spacer pushes the gust value to the card's right edge.
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = it,
                                color = MaterialTheme.colors.onSurface,
                                fontSize = OverviewContentDimens.metricSubtitleFontSize,
                                maxLines = 1,
                            )
                        }
                    }
                },
                iconRes = R.drawable.ic_overview_tab_wind,
            )
        },
        right = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_wind_direction)) },
                value = {
                    OverviewMetricValue(
                        text = selectedHour
                            ?.windDirection
                            ?.let(::formatOverviewWindDirection)
                            ?: placeholder,
                    )
                },
                subtitle = { directionText?.let { OverviewMetricSubtitle(it) } },
                iconRes = R.drawable.ic_overview_tab_wind_direction,
            )
        },
    )

    // Second row. Pressure is rounded to whole hPa (1013.4 gives "1013 hPa") and humidity to a
    // whole percent (64.5 gives "65%"). Each subtitle is a descriptor string chosen from the raw,
    // unrounded value.
    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_pressure)) },
                value = {
                    OverviewMetricValue(
                        text = selectedHour?.pressure?.let { value ->
                            "${value.roundToInt()} hPa"
                        } ?: placeholder,
                    )
                },
                subtitle = {
                    selectedHour?.pressure?.let { pressure ->
                        OverviewMetricSubtitle(
                            text = stringResource(overviewPressureDescriptorRes(pressure)),
                        )
                    }
                },
                iconRes = R.drawable.ic_overview_tab_pressure,
            )
        },
        right = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_humidity)) },
                value = {
                    OverviewMetricValue(
                        text = selectedHour?.humidity?.let { value ->
                            "${value.roundToInt()}%"
                        } ?: placeholder,
                    )
                },
                subtitle = {
                    selectedHour?.humidity?.let { humidity ->
                        OverviewMetricSubtitle(
                            text = stringResource(overviewHumidityDescriptorRes(humidity)),
                        )
                    }
                },
                iconRes = R.drawable.ic_overview_tab_humidity,
            )
        },
    )
}

/**
 * Formats an hour's wind speed with the user's settings, or shows the fallback when the hour or
 * its speed is missing. It uses the same rule as the wind card's value.
 */
@Composable
private fun windMetricValue(
    hour: OverviewHour?,
    fallback: String,
    settings: Settings
) {
    // The value is formatted from the raw wind speed in the same way as the chart's start labels.
    OverviewMetricValue(
        hour?.windSpeed?.let { formatOverviewWindValue(it, settings) } ?: fallback
    )
}

/**
 * Two rows of metric cards: air and water temperature, then precipitation and visibility. All
 * values come from one hour, except the water range, which spans every hour.
 */
@Composable
private fun TemperatureMetricGrid(
    hour: OverviewHour?,
    hours: List<OverviewHour>,
    settings: Settings
) {
    // Every card in this grid shows this text when its value is missing.
    val placeholder = stringResource(R.string.label_value_placeholder)
    // Min/max water temperature over all hours, shown as the water card subtitle
    val waterTempRange = hours.mapNotNull { it.waterTemperature }.let { temperatures ->
        val minimum = temperatures.minOrNull()
        // minOrNull and maxOrNull are both null only when no hour has a water temperature.
        // Otherwise both are set, so the check below always chooses one branch for both.
        val maximum = temperatures.maxOrNull()
        // With a single water reading, the minimum and the maximum are the same value.
        if (minimum != null && maximum != null) {
            // Example: readings 18.2 and 19.6, with one hour missing, give the min label, the
            // formatted 18.2, the max label, then the formatted 19.6, separated by spaces.
            buildString {
                append(stringResource(R.string.label_overview_min))
                append(" ")
                append(formatOverviewTemperature(minimum, settings))
                append(" ")
                append(stringResource(R.string.label_overview_max))
                append(" ")
                append(formatOverviewTemperature(maximum, settings))
            }
        } else {
            // With no water readings, the water card gets no subtitle.
            null
        }
    }
    // Visibility is converted using the speed format and returns both a value and a unit. With no
    // hour or no visibility, the pair is (null, ""), and the card shows the placeholder.
    val (visibilityValue, visibilityUnit) = hour?.visibility?.let {
        convertOverviewVisibility(it, settings.speedFormat)
    } ?: (null to "")

    // First row: air temperature with a descriptor from its raw value, and water temperature with
    // the all-hours range.
    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_air_temperature)) },
                value = {
                    OverviewMetricValue(
                        text = formatOverviewTemperature(hour?.airTemperature, settings)
                            ?: placeholder
                    )
                },
                subtitle = {
                    hour?.airTemperature?.let { airTemperature ->
                        OverviewMetricSubtitle(
                            text = stringResource(
                                overviewTemperatureDescriptorRes(airTemperature)
                            )
                        )
                    }
                },
                iconRes = R.drawable.ic_overview_tab_airtemp
            )
        },
        right = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_water_temperature)) },
                value = {
                    OverviewMetricValue(
                        text = formatOverviewTemperature(hour?.waterTemperature, settings)
                            ?: placeholder
                    )
                },
                subtitle = {
                    waterTempRange?.let { OverviewMetricSubtitle(text = it) }
                },
                iconRes = R.drawable.ic_overview_tab_watertemp
            )
        }
    )
    // Second row. The precipitation value falls back to the placeholder when formatting yields
    // null. The visibility descriptor uses the raw, unconverted visibility.
    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_precipitation)) },
                value = {
                    OverviewMetricValue(
                        text = formatOverviewPrecipitation(hour?.precipitation) ?: placeholder
                    )
                },
                subtitle = {
                    hour?.precipitation?.let { precipitation ->
                        OverviewMetricSubtitle(
                            text = stringResource(overviewPrecipitationDescriptorRes(precipitation))
                        )
                    }
                },
                iconRes = R.drawable.ic_overview_tab_perception
            )
        },
        right = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_visibility)) },
                value = {
                    visibilityMetricValue(visibilityValue, placeholder, visibilityUnit)
                },
                subtitle = {
                    hour?.visibility?.let { visibility ->
                        OverviewMetricSubtitle(
                            text = stringResource(overviewVisibilityDescriptorRes(visibility))
                        )
                    }
                },
                iconRes = R.drawable.ic_overview_tab_visibility
            )
        }
    )
}

/**
 * Kept as a stored composable lambda so the UV card can pass it directly as its title. It draws
 * bold subtitle1 text with a soft primary shadow, at 30% alpha, offset one pixel down.
 */
private val uvIndexTitle: @Composable () -> Unit = {
  Text(
    text = stringResource(R.string.label_uv_index),
    style =
      MaterialTheme.typography.subtitle1.copy(
        fontWeight = FontWeight.Bold,
        shadow = Shadow(
          color = MaterialTheme.colors.primary.copy(alpha = 0.3f),
          offset = Offset(0f, 1f),
          blurRadius = 1f,
        ),
      ),
    color = MaterialTheme.colors.onSurface,
  )
}

/**
 * Joins the converted visibility, formatted with format(1), to its unit. The unit is ignored when
 * the value is null.
 */
@Composable
private fun visibilityMetricValue(
  value: Double?,
  placeholder: String,
  fallbackUnit: String,
) {
  // A null value shows only the placeholder, without any unit.
  val text =
    if (value != null) {
      "${value.format(1)} $fallbackUnit"
    } else {
      placeholder
    }
  OverviewMetricValue(text)
}

/**
 * Same value-and-unit rule as visibilityMetricValue: format(1), a space and the unit, or the
 * placeholder when the value is null.
 */
@Composable
private fun TemperatureMetricGridValue(
  value: Double?,
  placeholder: String,
  fallbackUnit: String,
) {
  // Null gives the bare placeholder.
  val text =
    if (value != null) {
      "${value.format(1)} $fallbackUnit"
    } else {
      placeholder
    }
  OverviewMetricValue(text)
}

/**
 * A single-card row for the UV index, shaped like one half of a metric row.
 */
@Composable
private fun UvIndexCard(uv: Int?) {
  // Shown as the value when uv is null.
  val placeholder = stringResource(R.string.label_value_placeholder)
  // Drawable for the UV card's icon chip.
  val iconRes = R.drawable.ic_overview_tab_uv

  // Uses the same horizontal and top padding as OverviewMetricRow so it lines up with the grids
  // above.
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = OverviewContentDimens.screenPadding)
        .padding(top = OverviewContentDimens.metricCardSpacing),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.Top,
  ) {
    // The weight gives the card half of the row, with the spacer below taking the other half.
    OverviewMetricCard(
      modifier = Modifier.weight(1f),
      title = uvIndexTitle,
      value = {
        OverviewMetricValue(uv?.toString() ?: placeholder)
      },
      subtitle = {
        uv?.let {
          // The descriptor is chosen from the integer UV value. It is skipped entirely when uv is
          // null.
          OverviewMetricSubtitle(stringResource(id = overviewUvDescriptorRes(it)))
        }
      },
      iconRes = iconRes,
    )
    // Empty half keeps the single card at the same width as the cards in two-column rows
    Spacer(modifier = Modifier.weight(1f))
  }
}

/**
 * Lays out two cards side by side. Each slot receives a weight(1f) modifier and must pass it on to
 * its card, or the halves will not share the width.
 */
@Composable
private fun OverviewMetricRow(
  left: @Composable (Modifier) -> Unit,
  right: @Composable (Modifier) -> Unit,
) {
  // Full width, with the spacing between the cards also used as the top padding.
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = OverviewContentDimens.screenPadding)
        .padding(top = OverviewContentDimens.metricCardSpacing),
    horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing),
    verticalAlignment = Alignment.Top,
  ) {
    // Equal weights split the width left after the spacing into two equal halves.
    left(Modifier.weight(1f))
    // The right slot gets the same weight, so both cards are equal in width.
    right(Modifier.weight(1f))
  }
}

/**
 * A fixed-height surface card. The caller's modifier, usually a weight, comes first, and the
 * height is added after it.
 */
@Composable
private fun OverviewMetricCard(
  modifier: Modifier,
  title: @Composable () -> Unit,
  value: @Composable () -> Unit,
  subtitle: @Composable () -> Unit = {},
  @DrawableRes iconRes: Int,
) {
  // The fixed height is what lets the inner spacer push the value and subtitle to the bottom.
  Card(
    modifier = modifier.height(OverviewContentDimens.metricCardHeight),
    shape = RoundedCornerShape(OverviewContentDimens.metricCardCornerRadius),
    backgroundColor = MaterialTheme.colors.surface,
    elevation = OverviewContentDimens.metricCardElevation,
  ) {
    // The card's subtitle is passed on as labelContent.
    OverviewMetricCardContent(
      valueContent = value,
      labelContent = subtitle,
      titleContent = title,
      iconRes = iconRes,
    )
  }
}

/**
 * Inner layout of a card: a title with an icon chip on top, then the value and the label anchored
 * to the bottom.
 */
@Composable
private fun OverviewMetricCardContent(
    valueContent: @Composable () -> Unit,
    labelContent: @Composable () -> Unit,
    titleContent: @Composable () -> Unit,
    @DrawableRes iconRes: Int,
) {
    // A single padding value applies on all four sides.
    Column(
        modifier =
        Modifier
            .padding(OverviewContentDimens.metricCardPadding),
    ) {
        // Title and icon are centred on the same line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted box takes all width not used by the chip, so long titles never overlap
            // the icon.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                titleContent()
            }

            // Circular chip tinted with the primary colour at 15% alpha behind the icon.
            Box(
                modifier =
                Modifier
                    .size(OverviewContentDimens.iconChipSize)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.primary.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                // No content description, matching the other decorative icons in this file.
                Icon(
                    painterResource(iconRes),
                    null,
                    modifier = Modifier.size(OverviewContentDimens.iconSize),
                    tint = MaterialTheme.colors.onSurface,
                )
            }
        }

        // This weighted spacer soaks up the card's spare height, so the value and label sit at the
        // bottom whatever the title's height.
        Spacer(modifier = Modifier.weight(1f))

        // Drawn just above the label.
        valueContent()

        // Fixed 8 dp gap between the value and the label.
        Spacer(modifier = Modifier.size(8.dp))

        // An empty label lambda draws nothing, so the value stays near the bottom.
        labelContent()
    }
}

/**
 * A single-line label in metric-label size.
 */
@Composable
fun OverviewMetricLabel(text: String) {
    // uppercase() uses the invariant locale.
    Text(
        text = text.uppercase(),
        color = MaterialTheme.colors.onSurface,
        fontSize = OverviewContentDimens.metricLabelFontSize,
        maxLines = 1,
    )
}

/**
 * The large single-line value text of a metric card.
 */
@Composable
private fun OverviewMetricValue(text: String) {
    // Starts from h6 and sets the weight to SemiBold.
    val valueStyle = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.SemiBold)

    // The explicit fontSize overrides h6's size, while the rest of the h6 style is kept.
    Text(
        text = text,
        color = MaterialTheme.colors.onSurface,
        fontSize = OverviewContentDimens.metricValueFontSize,
        maxLines = 1,
        style = valueStyle,
    )
}

/**
 * A single-line subtitle in subtitle size.
 */
@Composable
private fun OverviewMetricSubtitle(text: String) {
    Text(
        text = text,
        fontSize = OverviewContentDimens.metricSubtitleFontSize,
        color = MaterialTheme.colors.onSurface,
        maxLines = 1
    )
}

/**
 * Loading skeleton: one chart-sized block and a 2×2 grid of card-sized blocks, all with the same
 * shimmer.
 */
@Composable
private fun OverviewLoading() {
    // shimmer() is applied once on the column, so every block inside animates together.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(OverviewContentDimens.screenPadding)
            .shimmer(),
        verticalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing)
    ) {
        // Chart placeholder
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(OverviewContentDimens.chartHeight)
                .clip(RoundedCornerShape(OverviewContentDimens.cardCornerRadius))
                .background(MaterialTheme.colors.surface)
        )

        // Two rows of two metric card placeholders
        repeat(2) {
            // Spacing and weights match OverviewMetricRow so the placeholders sit where the real
            // cards will appear.
            Row(horizontalArrangement = Arrangement.spacedBy(OverviewContentDimens.metricCardSpacing)) {
                // Two equal-weight blocks per row.
                repeat(2) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(OverviewContentDimens.metricCardHeight)
                            .clip(RoundedCornerShape(OverviewContentDimens.metricCardCornerRadius))
                            .background(MaterialTheme.colors.surface)
                    )
                }
            }
        }
    }
}

/**
 * Note that fills the chart card when there are fewer than two points to plot.
 */
@Composable
private fun OverviewChartUnavailable() {
    // Fills the card's Box and centres the text in both directions.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.label_overview_no_data_description),
            modifier = Modifier.padding(horizontal = OverviewContentDimens.screenPadding),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colors.getPlaceholder(),
            fontSize = OverviewContentDimens.metricSubtitleFontSize
        )
    }
}

/**
 * Centred title and description, used for both the error state and the no-data state.
 */
@Composable
private fun OverviewMessage(title: String, message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = OverviewContentDimens.screenPadding,
                vertical = OverviewContentDimens.messageVerticalPadding
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.subtitle1.copy(
                fontWeight = FontWeight.SemiBold
            ),
            color = MaterialTheme.colors.onBackground
        )
        // Reuses the header-to-chart gap between the title and the message.
        Spacer(modifier = Modifier.height(OverviewContentDimens.titleChartSpacing))
        // The message is centred, drawn in the placeholder colour, and may wrap over several
        // lines.
        Text(
            text = message,
            fontSize = OverviewContentDimens.metricSubtitleFontSize,
            color = MaterialTheme.colors.placeholder,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws an hour label, shrinking a trailing AM or PM.
 */
@Composable
fun OverviewTimeLabel(label: String) {
    // Split labels such as "6AM" into the number and a smaller AM/PM suffix
    val suffixIndex = label.indexOfFirst { it == 'A' || it == 'P' }
    // The first A or P must not be at index 0, and the label must end with AM or PM. Example:
    // "6AM" splits at 1 into "6" and "AM", and "12:30 PM" splits at 6. "AM" alone, and "Apr 6PM"
    // (whose first A or P is at 0), stay plain.
    if (suffixIndex > 0 && (label.endsWith("AM") || label.endsWith("PM"))) {
        Row {
            // The part before the suffix, including any trailing space, uses the full label size.
            Text(
                text = label.substring(0, suffixIndex),
                fontSize = OverviewContentDimens.timeLabelFontSize,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colors.onSurface
            )
            Spacer(modifier = Modifier.size(1.dp))
            // The suffix uses the smaller unit size.
            Text(
                text = label.substring(suffixIndex),
                fontSize = OverviewContentDimens.timeLabelUnitFontSize,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colors.onSurface
            )
        }
    } else {
        // Labels without a splittable suffix are drawn whole in the full size.
        Text(
            text = label,
            fontSize = OverviewContentDimens.timeLabelFontSize,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colors.onSurface
        )
    }
}
