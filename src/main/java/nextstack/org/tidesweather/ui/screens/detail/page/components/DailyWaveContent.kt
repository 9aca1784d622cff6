/*
 * Switches between two views of the wave data on the isListView flag. The list view hands the
 * monthly points to MonthlyWaveContent and maps a tapped date back to an index of waveDayTimes.
 * The day view clamps waveIndex into waveDayTimes and takes that day's date key. It keeps the
 * chosen interval in saveable state and filters the daily points to that day, thinned by the
 * interval. The chart card and the table read the same thinned list, so their points line up.
 * While loading, a spinner replaces both, and an empty result shows a no-data view.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.wave.WaveMonthlyPoint
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.wave.MonthlyWaveContent
import nextstack.org.tidesweather.ui.screens.detail.wave.MonthlyWaveNoDataView
import nextstack.org.tidesweather.ui.screens.detail.wave.WaveDualChart
import nextstack.org.tidesweather.ui.screens.detail.wave.WaveDualChartStyle

/**
 * The wave tab. As a list: one card a day (MonthlyWaveContent), a card opening its day. Per day:
 * the date selector, the wave and swell chart of the chosen day and its table of times, heights,
 * direction and periods, both thinned to every hour, third or sixth hour by the interval pill.
 * Indices refer to [waveDayTimes]; [waveMonthIndex] is today's.
 */
@Composable
fun DailyWaveContent(
    waveIndex: Int,
    waveMonthIndex: Int,
    waveDayTimes: List<String>,
    isPremiumContentAvailable: Boolean,
    jumpToToday: Boolean,
    isListView: Boolean,
    isLoadingDailyTideInfo: Boolean,
    settings: Settings,
    values: PaddingValues,
    waveDailyPoints: List<WaveDailyPoint>,
    waveMonthlyPoints: List<WaveMonthlyPoint>,
    waveListState: LazyListState,
    onWaveScrollNearItem: (Int) -> Unit,
    onDayTimeSelected: (Int) -> Unit,
    onList: () -> Unit,
    onGetPremium: () -> Unit,
    onJumpedToDestination: () -> Unit,
) {
    if (isListView) {
        // The list marks waveMonthIndex rather than waveIndex, and locks its content whenever
        // premium content is not available.
        MonthlyWaveContent(
            points = waveMonthlyPoints,
            isLoading = isLoadingDailyTideInfo,
            settings = settings,
            isLocked = !isPremiumContentAvailable,
            selectedIndex = waveMonthIndex,
            listState = waveListState,
            contentPadding = values,
            onScrollNearItem = onWaveScrollNearItem,
            onPremiumClick = onGetPremium,
            onDateClick = { date ->
                val index = waveDayTimes.indexOfFirst { ApiDateTimeParser().apiDateKey(it) == date }
                if (index >= 0) {
                    // A date is matched by comparing each entry's apiDateKey with the tapped date.
                    // A date absent from waveDayTimes gives -1 and is ignored, so nothing changes.
                    // Otherwise the day is selected first, and only then is onList called.
                    onDayTimeSelected(index)
                    onList()
                }
            },
        )
        // The early return skips the whole day view, so its remembered state leaves composition
        // while the list shows. The interval is therefore back at three-hourly after a visit to
        // the list.
        return
    }
    // Clamping keeps dayIndex inside the list. With 10 dates, a waveIndex of 12 becomes 9 and -1
    // becomes 0. With an empty list, lastIndex is -1, which is raised to 0, so dayIndex is 0.
    val dayIndex = waveIndex.coerceIn(0, waveDayTimes.lastIndex.coerceAtLeast(0))
    // For an empty list, getOrNull yields a null dayKey instead of throwing.
    val dayKey = waveDayTimes.getOrNull(dayIndex)?.let { ApiDateTimeParser().apiDateKey(it) }
    // rememberSaveable keeps the chosen interval across configuration changes and process restore.
    // It starts at three-hourly.
    var interval by rememberSaveable { mutableStateOf(WaveInterval.THREE_HOURLY) }
    // Keyed on the points, the day and the interval, the list is recomputed only when one of them
    // changes. Thinning keeps positions within the day's filtered points, not clock hours. With 24
    // hourly points and a step of 3, it keeps indices 0, 3, … 21, which is eight points. If the
    // day's first point is 01:00, those are 01:00, 04:00 and so on.
    val hours = remember(waveDailyPoints, dayKey, interval) {
        waveDailyPoints.filter { it.localDate == dayKey }
            .filterIndexed { index, _ -> index % interval.stepHours == 0 }
    }
    // The whole day view scrolls as one column, so the table below the chart takes its full height
    // instead of scrolling on its own.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .padding(values)
            .verticalScroll(rememberScrollState())
    ) {
        // The selector gets the clamped dayIndex, so its highlight matches the day shown even when
        // waveIndex was out of range.
        OverviewDateSelector(
            dates = waveDayTimes,
            selectedIndex = dayIndex,
            todayIndex = waveMonthIndex,
            isPremium = isPremiumContentAvailable,
            jumpToToday = jumpToToday,
            onSelectDate = onDayTimeSelected,
            onJumpedToDestination = onJumpedToDestination,
            onScrolledTo = onWaveScrollNearItem,
        )
        when {
            // Loading is checked first, so an empty list is not reported as no data while a load
            // runs. The spinner box keeps the chart's height, so the layout does not jump.
            isLoadingDailyTideInfo -> Box(
                modifier = Modifier.fillMaxWidth().height(Constants.chartHeight),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }

            hours.isEmpty() -> MonthlyWaveNoDataView()

            else -> {
                // The pill steps the interval with next(). Writing the state recomputes hours,
                // which redraws the chart and the table together.
                WaveChartCard(hours, settings, interval, dayIndex) { interval = interval.next() }
                WaveTable(hours, settings)
            }
        }
    }
}

/**
 * Lays out a header of two legend entries and the interval pill, then WaveDualChart over the
 * thinned points. The legend colours follow the theme's isLight flag and take the chart style's
 * light or dark strokes, so they match the lines drawn.
 */
@Composable
private fun WaveChartCard(
    hours: List<WaveDailyPoint>,
    settings: Settings,
    interval: WaveInterval,
    dayIndex: Int,
    onIntervalClick: () -> Unit,
) {
    val isLight = MaterialTheme.colors.isLight
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Constants.chartPadding, vertical = Constants.spacing8),
        shape = RoundedCornerShape(Constants.chartCornerRadius),
        backgroundColor = MaterialTheme.colors.surface,
        elevation = Constants.cardElevation,
    ) {
        Column(modifier = Modifier.padding(vertical = Constants.spacing16)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Constants.spacing16),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                WaveLegendItem(
                    label = stringResource(R.string.label_wave),
                    color = if (isLight) WaveDualChartStyle.waveStrokeLight else WaveDualChartStyle.waveStrokeDark,
                )
                Spacer(modifier = Modifier.width(Constants.spacing8))
                WaveLegendItem(
                    label = stringResource(R.string.label_swell),
                    color = if (isLight) WaveDualChartStyle.swellStrokeLight else WaveDualChartStyle.swellStrokeDark,
                )
                // The weighted spacer takes the leftover width and pushes the pill to the right
                // end.
                Spacer(modifier = Modifier.weight(1f))
                // clip comes before clickable, so the press indication stays inside the rounded
                // corners the border draws.
                Text(
                    text = interval.label,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Constants.cellCornerRadius))
                        .border(Constants.borderWidth, MaterialTheme.colors.onBackground, RoundedCornerShape(Constants.cellCornerRadius))
                        .clickable(onClick = onIntervalClick)
                        .padding(horizontal = Constants.spacing8, vertical = Constants.spacing2),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.overline,
                )
            }
            Box(modifier = Modifier.fillMaxWidth().height(Constants.chartHeight)) {
                WaveDualChart(
                    waveDailyPoints = hours,
                    settings = settings,
                    visibleCount = Constants.maxVisibleChartPoints,
                    highlight = dayIndex,
                )
            }
        }
    }
}

// A ringed dot in the series colour followed by the series name.
@Composable
private fun WaveLegendItem(label: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The outer circle is the series colour at 35% alpha, which forms the ring around the
        // solid inner dot.
        Box(
            modifier = Modifier.size(Constants.legendOuterDotSize).clip(CircleShape).background(color.copy(alpha = 0.35f)),
            contentAlignment = Alignment.Center,
        ) {
            Box(modifier = Modifier.size(Constants.legendInnerDotSize).clip(CircleShape).background(color))
        }
        Spacer(modifier = Modifier.width(Constants.legendSpacing))
        Text(text = label, color = MaterialTheme.colors.onSurface, fontSize = Constants.legendLabelFontSize)
    }
}

// One row per WaveRowType: its title and unit, then one cell per hour, the cells scrolling
// sideways together.
@Composable
private fun WaveTable(hours: List<WaveDailyPoint>, settings: Settings) {
    // The title column has a fixed width and sits outside the horizontal scroll, so titles stay
    // put while the hour cells move. Every row on both sides uses rowHeight, which keeps each
    // title level with its cells.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = Constants.chartPadding)) {
        Column(modifier = Modifier.width(Constants.spacing142)) {
            WaveRowType.entries.forEach { type ->
                Row(modifier = Modifier.height(Constants.rowHeight), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(id = type.iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(Constants.spacing16),
                        tint = MaterialTheme.colors.onBackground,
                    )
                    Spacer(modifier = Modifier.width(Constants.spacing4))
                    // The unit is appended in brackets only when unitLabel returns one for the
                    // current settings; a null leaves the bare title.
                    Text(
                        text = stringResource(type.titleRes) + (type.unitLabel(settings)?.let { " ($it)" } ?: ""),
                        color = MaterialTheme.colors.onBackground,
                        fontSize = Constants.tableCellFontSize,
                        maxLines = 1,
                    )
                }
            }
        }
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // Each hour is one column with one cell per row type, in the same entries order as the
            // titles.
            hours.forEach { point ->
                Column(modifier = Modifier.width(Constants.cellWidth)) {
                    WaveRowType.entries.forEach { type ->
                        Box(modifier = Modifier.fillMaxWidth().height(Constants.rowHeight), contentAlignment = Alignment.Center) {
                            Text(
                                text = waveCellValue(type, point, settings),
                                color = MaterialTheme.colors.onSurface,
                                fontSize = Constants.tableCellFontSize,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks the text of one cell. Times follow the 12 or 24 hour setting, heights go through
 * formatHeightValue with the settings, and direction is shown as given. Periods are the plain
 * number of seconds. The when is an expression over the enum, so a new WaveRowType will not
 * compile until it has a branch here.
 */
private fun waveCellValue(type: WaveRowType, point: WaveDailyPoint, settings: Settings): String =
    when (type) {
        WaveRowType.TIME -> DateTimeFormatter.formatTimeLabel(point.time, settings.isTimeFormat24, true)
        WaveRowType.WAVE_HEIGHT -> formatHeightValue(point.waveHeightMeters, settings)
        WaveRowType.DIRECTION -> point.direction
        WaveRowType.WAVE_PERIOD -> point.wavePeriodSeconds.toString()
        WaveRowType.SWELL_HEIGHT -> formatHeightValue(point.swellHeightMeters, settings)
        WaveRowType.SWELL_PERIOD -> point.swellPeriodSeconds.toString()
    }
