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

// The OverviewContent composable lays out the wind and temperature sections, the date
// selector and the loading or message states, and wires their callbacks together.
@Composable
fun OverviewContent(
    timeIndex: Int,
    dateIndex: Int,
    availableTimes: List<String>,
    isPremium: Boolean,
    isAutoScroll: Boolean,
    isLoading: Boolean,
    isError: Boolean,
    data: OverviewData?,
    settings: Settings,
    uvIndex: Int?,
    contentPadding: PaddingValues = OverviewContentDimens.emptyPadding,
    onDayTimeSelected: (Int) -> Unit,
    onGetPremiumClicked: () -> Unit,
    onJumpedToDestination: () -> Unit,
    onDateChanged: (Int) -> Unit = {},
    onScrollDirectionChanged: (ScrollDirection) -> Unit = {},
) {
    val hapticFeedback = LocalHapticFeedback.current
    val isDarkBg = isSystemInDarkTheme()
    // The schemes are rebuilt only when the system theme flips, not on every recomposition.
    val windColorScheme = remember(isDarkBg) { OverviewChartColorSchemes.wind(isDark = isDarkBg) }
    val tempColorScheme = remember(isDarkBg) { OverviewChartColorSchemes.temperature(isDark = isDarkBg) }

    // lastIndex is -1 for an empty list, so coerceAtLeast(0) keeps the range at 0..0 instead of
    // letting coerceIn throw on an empty range. With 5 times, an index of 9 becomes 4.
    val clampedMainIndex = timeIndex.coerceIn(0, (availableTimes.lastIndex).coerceAtLeast(0))
    val hours = data?.hours ?: emptyList()
    // Without a current hour this falls back to the middle hour, so 24 hours give index 12. Empty
    // hours give null, which the metric grids receive as is.
    val currentOverviewHour: OverviewHour? = data?.current
        ?: hours.getOrNull(hours.size / 2) ?: hours.firstOrNull()
    // rememberSaveable keeps the chosen interval across configuration changes, and each chart
    // starts six-hourly.
    val windInterval = rememberSaveable { mutableStateOf(OverviewInterval.SIX_HOURLY) }
    val tempInterval = rememberSaveable { mutableStateOf(OverviewInterval.SIX_HOURLY) }
    // Reading the value during composition makes the filtering below rerun when the interval
    // changes.
    val windStep = windInterval.value.stepHours
    val windFilteredHours = remember(hours, windStep) {
        // Keeps every stepHours-th hour starting at index 0, so a step of 6 over 24 hours keeps 0,
        // 6, 12 and 18. A stepHours of zero would throw ArithmeticException here.
        hours.filterIndexed { idx, _ -> idx % windStep == 0 }
    }
    val tempStep = tempInterval.value.stepHours
    val tempFilteredHours = remember(hours, tempStep) {
        hours.filterIndexed { idx, _ -> idx % tempStep == 0 }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(contentPadding)
            .verticalScroll(rememberScrollState())
    ) {
        // The date index is clamped against availableTimes in the same way as the time index.
        val clampedDateIndex = dateIndex.coerceIn(0, (availableTimes.lastIndex).coerceAtLeast(0))
        OverviewDateSelector(
            availableTimes = availableTimes,
            timeIndex = clampedMainIndex,
            dateIndex = clampedDateIndex,
            isPremium = isPremium,
            isAutoScroll = isAutoScroll,
            onDayTimeSelected = onDayTimeSelected,
            onJumpedToDestination = onJumpedToDestination,
            onDateChanged = onDateChanged,
        )

        // Loading is checked before error, and error before missing data, so stale data is hidden
        // while loading.
        when {
            isLoading -> OverviewLoading()
            isError -> {
                OverviewMessage(
                    title = stringResource(R.string.label_overview_no_data),
                    description = stringResource(R.string.label_overview_error_description)
                )
            }

            data == null -> {
                OverviewMessage(
                    title = stringResource(R.string.label_overview_no_data),
                    description = stringResource(R.string.label_overview_no_data_description)
                )
            }

            else -> {
                // Cycles the wind chart to the next interval with a haptic tick
                val onWindIntervalClicked = remember(hapticFeedback, windInterval) {
                    {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        // The value is read at click time, so the remembered lambda stays correct
                        // after each change without being recreated.
                        windInterval.value = windInterval.value.next()
                    }
                }
                WindSection(
                    windHours = windFilteredHours,
                    interval = windInterval.value,
                    settings = settings,
                    colorScheme = windColorScheme,
                    availableTimes = availableTimes,
                    mainSelectedIndex = clampedMainIndex,
                    isPremium = isPremium,
                    onSelectDay = onDayTimeSelected,
                    onGetPremiumClicked = onGetPremiumClicked,
                    onIntervalClicked = onWindIntervalClicked,
                    onScrollDirectionChanged = onScrollDirectionChanged,
                )
                WindMetricGrid(
                    current = currentOverviewHour,
                    hours = hours,
                    settings = settings,
                )
                // Cycles the temperature chart to the next interval with a haptic tick
                val onTempIntervalClicked = remember(hapticFeedback, tempInterval) {
                    {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        tempInterval.value = tempInterval.value.next()
                    }
                }
                TemperatureSection(
                    tempHours = tempFilteredHours,
                    interval = tempInterval.value,
                    settings = settings,
                    colorScheme = tempColorScheme,
                    availableTimes = availableTimes,
                    mainSelectedIndex = clampedMainIndex,
                    isPremium = isPremium,
                    onSelectDay = onDayTimeSelected,
                    onGetPremiumClicked = onGetPremiumClicked,
                    onIntervalClicked = onTempIntervalClicked,
                    onScrollDirectionChanged = onScrollDirectionChanged,
                )
                TemperatureMetricGrid(
                    current = currentOverviewHour,
                    hours = hours,
                    settings = settings,
                )
                UvIndexCard(uvIndex = uvIndex)
                Spacer(modifier = Modifier.height(OverviewContentDimens.sectionSpacing))
            }
        }
    }
}
