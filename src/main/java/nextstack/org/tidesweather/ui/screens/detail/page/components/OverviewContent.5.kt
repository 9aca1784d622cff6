package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection
import nextstack.org.tidesweather.ui.utils.extension.dayChangeSwipe

// Overview chart section: a titled header with an interval pill and legend,
// above a card that hosts the chart and throttles its scroll events.
private const val OverviewDaySwipeDebounceMs = 400L

/**
 * Shows the day-swipe gesture only when itemCount fits within maxVisibleChartItems. Otherwise
 * scrolling is reported through onScroll.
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
    val isScrollable =
        isOverviewChartHorizontallyScrollable(
            itemCount = itemCount,
            maxVisibleItems = OverviewContentDimens.maxVisibleChartItems,
        )
    // Throttle scroll callbacks so at most one is forwarded per debounce window.
    val lastScrollTime = remember { mutableLongStateOf(0L) }
    // Keyed on onScroll so a new callback is picked up, while lastScrollTime lives in its own
    // remember and keeps the window across that rebuild.
    val onScrollDebounced: (ScrollDirection) -> Unit = remember(onScroll) {
        { direction ->
            val now = System.currentTimeMillis()
            // Throttle on the leading edge: dropped events do not restart the window. With calls
            // at 1000, 1300 and 1450 ms, only 1000 and 1450 are forwarded, since 1450 − 1000 = 450
            // ≥ 400. The first call always passes because the stored time starts at 0.
            if (now - lastScrollTime.longValue >= OverviewDaySwipeDebounceMs) {
                lastScrollTime.longValue = now
                onScroll(direction)
            }
        }
    }
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = OverviewContentDimens.screenPadding)
                .padding(top = OverviewContentDimens.sectionSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(modifier = Modifier.size(OverviewContentDimens.titleIntervalSpacing))
            OverviewIntervalPill(
                interval = interval,
                onClick = onIntervalClick,
            )
            // The weighted spacer takes the leftover width, pushing the legend to the trailing
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            OverviewLegend(items = legendItems)
        }
        Spacer(modifier = Modifier.height(OverviewContentDimens.titleChartSpacing))
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(OverviewContentDimens.chartHeight)
                    .then(
                        if (isScrollable) {
                            // A scrollable chart gets no day-swipe modifier, so horizontal drags
                            // on the card go only to the chart's own scrolling.
                            Modifier
                        } else {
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
            Box(modifier = Modifier.fillMaxSize()) {
                // The chart only ever receives the throttled callback, never onScroll directly.
                chartContent(onScrollDebounced)
            }
        }
    }
}
