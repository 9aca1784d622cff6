/*
 * Draws a scrolling calendar of moon phases from ready-made CalendarMonth data. Calendar fills one
 * LazyColumn with a sticky week-name header, then a title item and one row item per week for each
 * month, then a bottom spacer. Each row holds equally weighted CalendarDayCell cells. A cell
 * counts as selected when its astronomy time equals currentPoint's time. A tap only hands the
 * cell's AstronomyPoint to onPointSelected, so the caller keeps the selection and passes it back
 * as currentPoint.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.format.TextStyle
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.tidesweather.ui.screens.detail.page.model.CalendarDay
import nextstack.org.tidesweather.ui.screens.detail.page.model.CalendarMonth
import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.utils.extension.getMoonPhaseIconId
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * The months of [monthsData] one below the other, each as weeks of day cells with the day's moon
 * phase, under a week-name header that stays on top while scrolling. A day with astronomy data
 * reports it through [onPointSelected]; [currentPoint]'s day is marked.
 */
@Composable
fun Calendar(
    monthsData: List<CalendarMonth>,
    modifier: Modifier = Modifier,
    currentPoint: AstronomyPoint?,
    onPointSelected: (AstronomyPoint) -> Unit,
) {
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // The only sticky header, so the week names stay pinned above every month.
        stickyHeader(content = CalendarSingletons.weekNamesStickyHeader)
        // Items are added for each month in turn, 1 title plus 1 per week, so 2 months of 5 and 6
        // weeks give 1 header + 2 titles + 11 rows + 1 spacer = 15 items.
        monthsData.forEach { month ->
            item {
                Text(
                    text = "${month.name} ${month.year}",
                    modifier = Modifier.padding(horizontal = MaterialTheme.spacing.medium, vertical = 12.dp),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
                )
            }
            // Each week is its own lazy item, so only the weeks on screen are composed. The items
            // have no keys, so they are identified by position.
            items(month.weeks.value) { week ->
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = MaterialTheme.spacing.small)) {
                    // Each cell gets weight 1f, so a full week splits the row into seven equal
                    // columns. A day is marked whenever its astronomy time string equals
                    // currentPoint's.
                    week.forEach { day ->
                        CalendarDayCell(day, day.astronomy != null && day.astronomy.time == currentPoint?.time, onPointSelected, Modifier.weight(1f))
                    }
                    // A short last week keeps its cells in their weekday columns.
                    repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        item(content = CalendarSingletons.calendarSpacer)
    }
}

/**
 * The short names of the days of the week, Monday first as in [CalendarMonth]'s weeks.
 */
@Composable
fun WeekNamesHeader() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(horizontal = MaterialTheme.spacing.small, vertical = 8.dp),
    ) {
        // DayOfWeek.entries always runs Monday to Sunday, whatever the locale's first day. Only
        // the names are localized, through displayLocale.
        java.time.DayOfWeek.entries.forEach { dayOfWeek ->
            Text(
                text = dayOfWeek.getDisplayName(TextStyle.SHORT, DateTimeFormatter.displayLocale),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.caption,
            )
        }
    }
}

// A padding cell (blank value) stays empty. Days outside the window getMonthsData marks as shown
// are dimmed.
@Composable
private fun CalendarDayCell(
    day: CalendarDay,
    isSelected: Boolean,
    onPointSelected: (AstronomyPoint) -> Unit,
    modifier: Modifier,
) {
    // The Box is sized before the blank check, so padding cells still take a full slot.
    // aspectRatio 0.8 makes the height width / 0.8, e.g. a 40dp wide cell is 50dp tall.
    Box(modifier = modifier.aspectRatio(0.8f).padding(2.dp), contentAlignment = Alignment.Center) {
        // Leaves the Box empty for a padding cell.
        if (day.value.isBlank()) return@Box
        val astronomy = day.astronomy
        // Clipping comes before the background and the click, so both follow the rounded corners.
        // Only isHistoricalData == false dims the cell; true or no astronomy keeps full opacity.
        // Only cells with astronomy get a click handler.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp))
                .background(if (isSelected) MaterialTheme.colors.primary.copy(alpha = 0.2f) else MaterialTheme.colors.surface)
                .alpha(if (astronomy?.isHistoricalData == false) 0.4f else 1f)
                .then(if (astronomy != null) Modifier.clickable { onPointSelected(astronomy) } else Modifier),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(text = day.value, color = MaterialTheme.colors.onBackground, style = MaterialTheme.typography.body2)
            // The day's moonPosition picks the drawable. The image has no content description,
            // since the day number is already shown as text.
            Image(
                painter = painterResource(id = day.moonPosition.getMoonPhaseIconId()),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/**
 * Holds the header and spacer lambdas as single instances, so LazyColumn gets the same objects on
 * every composition.
 */
private object CalendarSingletons {
    val weekNamesStickyHeader: @Composable LazyItemScope.(Int) -> Unit =
        @Composable {
            WeekNamesHeader()
            // WeekNamesHeader paints its own background, so rows scrolling under the pinned header
            // don't show through, and the divider separates it from them.
            Divider(
                color = MaterialTheme.colors.getBorder(),
                thickness = 0.5.dp
            )
        }

    val calendarSpacer: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // The extraLarge gap lets the last week scroll up clear of the bottom edge.
            Spacer(modifier = Modifier
                .height(
                    height = MaterialTheme.spacing.extraLarge
                ))
        }
}
