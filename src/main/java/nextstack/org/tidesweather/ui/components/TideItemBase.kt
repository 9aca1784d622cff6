/*
 * Shared Compose pieces for a station's tide card and its rows. TideItemBase wraps caller content
 * in a bordered, clickable Card. Before drawing it, it works out two things: the station's
 * extremes for the current day, filtered off the main thread, and a one-time download tooltip
 * flag. It passes both, plus a dismiss callback, into the content lambda. ExtremePointsList draws
 * each extreme through ExtremePointItem with dividers between them, and TideChart centres a line
 * chart on its points. AstronomicalDataContainer shows sunrise, moonset, sunset and moonrise
 * times, formatted by the settings' 24-hour flag.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.DateTimeFormatter.DateTimeFormat
import nextstack.org.common.utils.DateTimeFormatter.FormatFrom
import nextstack.org.common.utils.DateTimeFormatter.FormatTo
import nextstack.org.common.utils.parseAndFormatTime
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoChart
import nextstack.org.tidesweather.ui.screens.detail.page.components.rememberLineChartState
import nextstack.org.tidesweather.ui.theme.blue2
import nextstack.org.tidesweather.ui.theme.getBorder
import nextstack.org.tidesweather.ui.theme.lightBlue5
import nextstack.org.tidesweather.ui.theme.lightGrey2
import nextstack.org.tidesweather.ui.utils.DownloadTooltipHelper
import nextstack.org.tidesweather.ui.utils.extension.filterCurrentDayExtremesOnIO
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * File-level formatter that turns ISO data strings into hour-and-minute text.
 */
val formatIso = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.HOURS_MINUTES)

/**
 * File-level formatter that turns ISO data strings into day-name, month and day text.
 */
val dateFormat = DateTimeFormat(FormatFrom.DATA_ISO, FormatTo.DAY_NAME_MONTH_DAY)

@Composable
fun rememberFilteredExtremePoints(extremePoints: List<ExtremePoint>): List<ExtremePoint> {
    // Keyed on the list, so a new list instance creates fresh state starting at emptyList. Callers
    // therefore see an empty list until the effect below finishes filtering.
    val filteredExtremePoints = remember(extremePoints) { mutableStateOf<List<ExtremePoint>>(emptyList()) }
    // A new key cancels any filtering still running for the previous list before it starts again.
    LaunchedEffect(extremePoints) {
        filteredExtremePoints.value = extremePoints.filterCurrentDayExtremesOnIO()
    }
    // Reading value here subscribes the calling composable, so it recomposes once the filtered
    // list arrives.
    return filteredExtremePoints.value
}

@Composable
fun rememberTooltipState(
    shouldShowDownloadButton: Boolean,
    stationId: String
): Pair<Boolean, (Boolean) -> Unit> {
    val context = LocalContext.current
    // Created once per composition and not rebuilt if the context changes.
    val tooltipHelper = remember { DownloadTooltipHelper(context) }
    // This flag has no key, so it keeps its value when stationId changes; only the effect below or
    // the dismiss callback change it.
    var shouldShowDownloadTooltip = remember { mutableStateOf(false) }
    // Reruns whenever button visibility or station id changes, cancelling a pending delay from the
    // previous run.
    LaunchedEffect(shouldShowDownloadButton, stationId) {
        if (shouldShowDownloadButton) {
            // If the button is hidden or the station changes within these 500 ms, the effect is
            // cancelled and the helper is never asked.
            delay(500)
            // The flag turns true only when the helper's check returns true; otherwise it stays as
            // it was.
            if (tooltipHelper.checkAndSetTooltipShown()) {
                shouldShowDownloadTooltip.value = true
            }
        }
    }

    // Remembered without keys so the lambda keeps the same identity across recompositions.
    // TideItemBase relies on that identity as a remember key for its click handler. Passing false
    // hides the tooltip and true shows it.
    val onTooltipDismiss: (Boolean) -> Unit = remember {
        { dismiss -> shouldShowDownloadTooltip.value = dismiss }
    }

    // Returns the current flag value together with the stable dismiss callback.
    return shouldShowDownloadTooltip.value to onTooltipDismiss
}

@Composable
fun TideChart(
    modifier: Modifier = Modifier,
    extremePoints: List<ExtremePoint>,
    settings: Settings,
    isSmall: Boolean = false
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The chart and its state exist only when there are points; an empty list leaves just the
        // empty Box.
        if (extremePoints.isNotEmpty()) {
            val lineChartState = rememberLineChartState()
            // A remembered no-op callback, so the chart receives the same lambda on every
            // recomposition.
            val movableToDate = remember { { _: Int -> } }

            DetailInfoChart(
                points = extremePoints,
                settings = settings,
                state = lineChartState,
                showTimeLabels = !isSmall,
                onUpdateChart = movableToDate,
            )

            // Restarts for each new point list and moves the chart to the computed centre index.
            LaunchedEffect(extremePoints) {
                // Example: 4 points gives 2.0, then the even branch gives 1.5; 5 points gives 2.5,
                // which is kept as is.
                val center = extremePoints.size / 2f
                val adjustedCenter = if (extremePoints.size % 2 == 0)
                    center - 0.5f else center
                lineChartState.moveToX(adjustedCenter)
            }
        }
    }
}

@Composable
fun ExtremePointsList(
    extremePoints: List<ExtremePoint>,
    isActive: Boolean,
    settings: Settings,
) {
    // For n points, n-1 dividers are drawn, one before every item except the first; an empty list
    // draws nothing.
    val extremeCount = extremePoints.size

    extremePoints.forEachIndexed { index, extreme ->
        if (index in 1 until extremeCount)
            Divider(
                modifier = Modifier.padding(vertical = MaterialTheme.spacing.small),
                color = MaterialTheme.colors.getBorder(),
                thickness = 0.5.dp,
                startIndent = 0.dp
            )
        ExtremePointItem(
            point = extreme,
            isActive = isActive,
            settings = settings,
        )
    }
}

/**
 * Card shell for a station item. The background modifier defaults to a clipped grey shimmer while
 * isLoaded is false and to nothing once loaded. The content lambda receives today's extremes, the
 * tooltip flag and the dismiss callback.
 */
@Composable
fun TideItemBase(
    modifier: Modifier = Modifier,
    station: Station,
    enabled: Boolean,
    isLoaded: Boolean,
    onClick: (Station) -> Unit,
    showDownloadButton: Boolean,
    onDownloadClick: ((Station) -> Unit)?,
    shape: Shape = MaterialTheme.shapes.large,
    backgroundModifier: @Composable () -> Modifier =  {
        if (!isLoaded) {
            Modifier
                .clip(MaterialTheme.shapes.large)
                .background(
                    lightGrey2,
                    shape = MaterialTheme.shapes.large
                )
                .shimmer()
        } else Modifier
    },
    content: @Composable (
        extremePoints: List<ExtremePoint>,
        showDownloadTooltip: Boolean,
        onTooltipDismiss: (Boolean) -> Unit,
    ) -> Unit
) {
    // A null extremes list is treated as empty.
    val filteredExtremePoints = rememberFilteredExtremePoints(station.extremePoints.orEmpty())
    // The tooltip can only appear when the button is shown and a download callback exists; a null
    // station id becomes an empty key.
    val (showDownloadTooltip, onTooltipDismiss) = rememberTooltipState(
        shouldShowDownloadButton = showDownloadButton && onDownloadClick != null,
        stationId = station.id.orEmpty()
    )
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // Clipping to the shape before the background keeps the loading shimmer inside the card's
    // corners. The clickable added afterwards inherits the same clip.
    val resultModifier = modifier
        .fillMaxWidth()
        .clip(shape)
        .then(backgroundModifier())

    // Bounded ripple in the primary colour at 12% alpha.
    val rippleRad = ripple(
        bounded = true,
        color = MaterialTheme.colors.primary.copy(0.12f)
    )
    // Rebuilt when the dismiss callback, onClick or station changes. A click first hides the
    // tooltip, then reports the station.
    val onItemClick = remember(onTooltipDismiss, onClick, station) {
        {
            onTooltipDismiss(false)
            onClick.invoke(station)
        }
    }
    // With enabled false the card still renders but ignores clicks and shows no ripple.
    val clickableModifier = resultModifier
        .clickable(
            interactionSource = interactionSource,
            indication = rippleRad,
            enabled = enabled,
            onClick = onItemClick,
        )

    // Flat card with zero elevation that relies on a 1 dp border in the theme's border colour.
    Card(
        modifier = clickableModifier,
        shape = shape,
        border = BorderStroke(1.dp, MaterialTheme.colors.getBorder()),
        elevation = 0.dp,
    ) {
        content(
            filteredExtremePoints,
            showDownloadTooltip,
            onTooltipDismiss,
        )
    }
}

@Composable
fun ViewDetailsButton(showArrow: Boolean) {
    val primary = MaterialTheme.colors.primary

    // Without the arrow the label is empty, so the row shows only the underline modifier on empty
    // text and the 2 dp spacer.
    val text = if (showArrow) stringResource(R.string.view_details) else ""

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Draws a 1 dp line along the bottom edge of the text, spanning its measured width, as an
        // underline.
        val modifyLine = Modifier.drawBehind {
            drawLine(
                color = primary,
                start = Offset(0f, size.height),
                end = Offset(size.width, size.height),
                strokeWidth = 1.dp.toPx()
            )
        }
        Text(
            text = text,
            modifier = modifyLine,
            color = primary,
            fontSize = 13.sp,
        )

        Spacer(Modifier.size(2.dp))

        // The arrow icon is 10 dp and tinted with the same primary colour as the text.
        if (showArrow) {
            Icon(
                painter = painterResource(R.drawable.ic_next),
                contentDescription = stringResource(R.string.content_description_next),
                modifier = Modifier.size(10.dp),
                tint = primary,
            )
        }
    }
}

@Composable
fun AstronomicalDataContainer(
    astronomyPoint: AstronomyPoint,
    settings: Settings,
    showTimes: Boolean,
    modifier: Modifier = Modifier
) {
    // Empty or unparsable times are shown as an empty label
    fun formatDate(settings: Settings, date: String): String {
        if (date.isEmpty()) return ""
        val formatted = DateTimeFormatter.formatTimeLabel(date, settings.isTimeFormat24, true)
        // The formatter's result is compared against the literal text "Invalid Date"; that text
        // and an empty result both become an empty label.
        return if (formatted != "Invalid Date" && formatted.isNotEmpty()) formatted else ""
    }

    // Items in each group are 10 dp apart in 24-hour mode and 2 dp apart in 12-hour mode.
    val defaultSpacing = if (settings.isTimeFormat24)  10.dp else 2.dp
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Start group: sunrise and moonset
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(defaultSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With showTimes false every item keeps its icon but shows an empty label.
            AstronomyTimeItem(
                modifier = Modifier,
                icon = R.drawable.ic_sunrise,
                contentDescription = stringResource(R.string.content_description_sunrise),
                text = if (showTimes) formatDate(settings, astronomyPoint.sunrise) else ""
            )

            AstronomyTimeItem(
                modifier = Modifier,
                icon = R.drawable.ic_moonset,
                contentDescription = stringResource(R.string.content_description_moonset),
                text = if (showTimes) formatDate(settings, astronomyPoint.moonset) else ""
            )
        }

        // This weighted spacer takes the leftover width, pushing the second group to the end edge.
        Spacer(Modifier.weight(1f))

        // End group: sunset and moonrise
        Row(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(defaultSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AstronomyTimeItem(
                modifier = Modifier,
                icon = R.drawable.ic_sunset,
                contentDescription = stringResource(R.string.content_description_sunset),
                text = if (showTimes) formatDate(settings, astronomyPoint.sunset) else ""
            )

            AstronomyTimeItem(
                modifier = Modifier,
                icon = R.drawable.ic_moonrise,
                contentDescription = stringResource(R.string.content_description_moonrise),
                text = if (showTimes) formatDate(settings, astronomyPoint.moonrise) else ""
            )
        }
    }
}

/**
 * One astronomy entry: a 20 dp drawable, identified by resource id, then a 2 dp gap and the text
 * in the h6 style.
 */
@Composable
private fun AstronomyTimeItem(
    modifier: Modifier,
    icon: Int,
    contentDescription: String,
    text: String
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp),
        )

        Spacer(Modifier.size(2.dp))

        Text(
            text = text,
            style = MaterialTheme.typography.h6
        )
    }
}

@Composable
private fun ExtremePointItem(
    point: ExtremePoint,
    isActive: Boolean,
    settings: Settings,
    isHighlighted: Boolean = false
) {
    // Reparsed only when the time or the 24-hour flag changes. The first element is shown as the
    // time, and in 12-hour mode the last element is shown as the smaller second label.
    val timeLabels = remember(point.time, settings.isTimeFormat24) {
        point.time.parseAndFormatTime(settings.isTimeFormat24)
    }

    // The highlight background applies only when isHighlighted is true, and ExtremePointsList
    // never passes it.
    val highlightModifier = if (isHighlighted)
        Modifier.background(
        color = MaterialTheme.colors.onSecondary,
        shape = MaterialTheme.shapes.medium
    ) else Modifier

    Row(
        modifier = Modifier
            .then(highlightModifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Three children with weight 1f split the row into equal thirds: direction and label,
        // time, then height.
        Row(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // HIGH turns the direction icon 180 degrees; LOW and a null type leave it unrotated.
            val rotationValue = when (point.type) {
                ExtremeType.HIGH -> 180f
                ExtremeType.LOW, null -> 0f
            }

            // HIGH uses lightBlue5; LOW and a null type use blue2.
            val tintColor = when (point.type) {
                ExtremeType.HIGH -> lightBlue5
                ExtremeType.LOW, null -> blue2
            }

            Image(
                painter = painterResource(R.drawable.ic_direction),
                contentDescription = stringResource(R.string.content_description_wind_direction),
                modifier = Modifier
                    .size(24.dp)
                    .rotate(rotationValue),
                colorFilter = if (isActive) ColorFilter.tint(tintColor) else ColorFilter.tint(
                    Color.White.copy(alpha = 0f)
                )
            )
            Spacer(Modifier.size(4.dp))

            // Any type other than HIGH, including null, gets the low label.
            val label = when (isActive) {
                false -> ""
                true -> {
                    stringResource(if (point.type == ExtremeType.HIGH) R.string.label_high else R.string.label_low)
                }
            }
            Text(
                text = label,
                fontSize = 15.sp,
                maxLines = 1,
                style = MaterialTheme.typography.h5
            )
        }

        Row(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (isActive) timeLabels.first() else "",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.h5
            )

            // The spacer and second label exist only in 12-hour mode; 24-hour rows show just the
            // first time element.
            if (!settings.isTimeFormat24) {
                Spacer(Modifier.size(4.dp))
                Text(
                    text = if (isActive) timeLabels.last() else "",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.h5
                )
            }
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            // A missing height is treated as 0.0. The datum adjustment is applied first, and its
            // result then goes through the water-level adjustment to produce the text.
            val text = when (isActive) {
                false -> ""
                true -> {
                    settings.adjustDataByWaterLevel(
                        settings.adjustDataByDatum(
                            point.height ?: 0.0
                        )
                    )
                }
            }
            // The height text is aligned to the end of its third of the row.
            Text(
                modifier = Modifier.align(Alignment.CenterEnd),
                text = text,
                fontSize = 15.sp,
                maxLines = 1,
                style = MaterialTheme.typography.h5
            )
        }
    }
}

/***** PREVIEW *****/

@Preview
@Composable
private fun ExtremePointItemPreview() {
    // Preview of an active HIGH extreme using the default settings.
    ExtremePointItem(
        point = ExtremePoint(
            time = "2024-01-19T04:50:00.000Z",
            type = ExtremeType.HIGH,
            height = 1.3,
        ),
        isActive = true,
        settings = Settings.default
    )
}

@Preview
@Composable
private fun AstronomyPointItemPreview() {
    // Preview of all four times using 12-hour settings, which applies the 2 dp group spacing.
    AstronomicalDataContainer(
        astronomyPoint = AstronomyPoint(
            sunrise = "2022-07-26T00:21:30+00:00",
            sunset = "2022-07-26T00:21:30+00:00",
            moonrise = "2022-07-26T00:21:30+00:00",
            moonset = "2022-07-26T00:21:30+00:00",
            moonFraction = MoonFraction(
                emoji = null, phase = null, value = 21.3f
            ),
            nauticalDawn = "2022-07-26T00:21:30+00:00",
            nauticalDusk = "2022-07-26T00:21:30+00:00",
            civilDawn = "2022-07-26T00:21:30+00:00",
            civilDusk = "2022-07-26T00:21:30+00:00",
            astronomicalDawn = "2022-07-26T00:21:30+00:00",
            astronomicalDusk = "2022-07-26T00:21:30+00:00",
            time = "2022-07-26T00:21:30+00:00",
        ),
        settings = Settings.default.copy(timeFormat = TimeFormatTypes.AM_PM_12),
        showTimes = true
    )
}
