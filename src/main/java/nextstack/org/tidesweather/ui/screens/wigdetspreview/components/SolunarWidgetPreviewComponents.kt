/*
 * Draws Compose previews of a solunar widget in small, medium and large sizes from a station name,
 * an AstronomyPoint, a list of tide extreme points and the user's Settings. Each size stacks the
 * same pieces in the same order: the StationNameRow header, then MoonPhaseInfoPreview for the date
 * and moon icon, then sun and moon times drawn with AstroItemPreview. The medium and large sizes
 * then add one entry per extreme point. Every clock time passes through formatTime, which reads
 * the 24-hour flag from Settings. The composables keep no state, so the output depends only on the
 * arguments and the current MaterialTheme.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.common.utils.DateTimeFormatter.DateTimeFormat
import nextstack.org.common.utils.DateTimeFormatter.FormatFrom
import nextstack.org.common.utils.DateTimeFormatter.FormatTo
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.LightGrey5
import nextstack.org.tidesweather.ui.theme.LightPlaceholder
import nextstack.org.tidesweather.ui.utils.extension.getMoonPhaseIconId

/**
 * Header row shared by all three sizes. SpaceBetween puts the logo and name group at the left edge
 * and the small tinted arrow at the right edge. The fixed 20dp height matches the logo size. The
 * name is run through capitalizeEachWord and limited to one line.
 */
@Composable
fun StationNameRow(stationName: String = "Woods Hole Spurs Wave Station") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.widget_app_logo),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Text(
                text = stationName.capitalizeEachWord(),
                color = MaterialTheme.colors.onBackground,
                maxLines = 1,
                style = MaterialTheme.typography.h6,
            )
        }
        Image(
            painter = painterResource(id = R.drawable.ic_next),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
        )
    }
}

/**
 * Fixed 170dp square card. It has no extreme points, so it shows only the header, the date and
 * moon block, and a 2×2 grid of sun and moon times.
 */
@Composable
fun SmallSolunarWidgetPreview(
    stationName: String,
    astronomyPoint: AstronomyPoint,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(170.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        Column {
            StationNameRow(stationName)
            Spacer(Modifier.height(12.dp))
            MoonPhaseInfoPreview(astronomyPoint, settings)
            Spacer(Modifier.height(12.dp))
            // weight(1f) gives this row all the height the header, date block and spacers leave
            // inside the fixed 170dp box. CenterVertically then centres the grid in that space.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sun times go in the left column, sunrise above sunset.
                Column {
                    AstroItemPreview(R.drawable.ic_sunrise, formatTime(astronomyPoint.sunrise, settings))
                    Spacer(Modifier.height(4.dp))
                    AstroItemPreview(R.drawable.ic_sunset, formatTime(astronomyPoint.sunset, settings))
                }

                // Moon times go in the right column. Moonset is placed above moonrise.
                Column {
                    AstroItemPreview(R.drawable.ic_moonset, formatTime(astronomyPoint.moonset, settings))
                    Spacer(Modifier.height(4.dp))
                    AstroItemPreview(R.drawable.ic_moonrise, formatTime(astronomyPoint.moonrise, settings))
                }
            }
        }
    }
}

/**
 * 300×190dp card. The four astronomy times sit in one row instead of a grid, which leaves room for
 * a row of tide extremes underneath.
 */
@Composable
fun MediumSolunarWidgetPreview(
    stationName: String,
    astronomyPoint: AstronomyPoint,
    extremePoints: List<ExtremePoint>,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .width(300.dp)
            .height(190.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        Column {
            StationNameRow(stationName)
            Spacer(Modifier.height(12.dp))
            MoonPhaseInfoPreview(astronomyPoint, settings)
            Spacer(Modifier.height(12.dp))
            // Ordered sunrise, moonset, sunset, moonrise. This alternates sun and moon icons
            // across the row. weight(1f) lets the row take the height left after the fixed pieces
            // and the extremes row below it.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AstroItemPreview(R.drawable.ic_sunrise, formatTime(astronomyPoint.sunrise, settings))
                AstroItemPreview(R.drawable.ic_moonset, formatTime(astronomyPoint.moonset, settings))
                AstroItemPreview(R.drawable.ic_sunset, formatTime(astronomyPoint.sunset, settings))
                AstroItemPreview(R.drawable.ic_moonrise, formatTime(astronomyPoint.moonrise, settings))
            }
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // One vertical item per list entry, with no limit on the count. SpaceBetween
                // spreads them across the full width, so more entries means narrower gaps. A point
                // with a null height is shown as 0.0 after passing through adjustDataByWaterLevel.
                extremePoints.forEach {
                    ExtremePointVerticalPreview(
                        isHigh = it.type == ExtremeType.HIGH,
                        time = formatTime(it.time, settings),
                        value = settings.adjustDataByWaterLevel(it.height ?: 0.0)
                    )
                }
            }
        }
    }
}

/**
 * 300dp square card with larger padding and spacing than the other sizes. Its tide extremes are
 * listed as full-width rows instead of side-by-side columns.
 */
@Composable
fun LargeSolunarWidgetPreview(
    stationName: String,
    astronomyPoint: AstronomyPoint,
    extremePoints: List<ExtremePoint>,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(300.dp)
            .clip(RoundedCornerShape(24.dp))
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 24.dp)
    ) {
        Column {
            StationNameRow(stationName)
            Spacer(Modifier.height(16.dp))
            MoonPhaseInfoPreview(astronomyPoint, settings)
            Spacer(Modifier.height(16.dp))
            // Same order and weighting as the medium row. Here the weight shares the height with
            // the extremes column below it.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AstroItemPreview(R.drawable.ic_sunrise, formatTime(astronomyPoint.sunrise, settings))
                AstroItemPreview(R.drawable.ic_moonset, formatTime(astronomyPoint.moonset, settings))
                AstroItemPreview(R.drawable.ic_sunset, formatTime(astronomyPoint.sunset, settings))
                AstroItemPreview(R.drawable.ic_moonrise, formatTime(astronomyPoint.moonrise, settings))
            }
            Spacer(Modifier.height(16.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each point becomes one horizontal row. High or low is decided only by type ==
                // ExtremeType.HIGH, so any other type is drawn as low.
                extremePoints.forEach {
                    ExtremePointHorizontalPreview(
                        isHigh = it.type == ExtremeType.HIGH,
                        time = formatTime(it.time, settings),
                        value = settings.adjustDataByWaterLevel(it.height ?: 0.0)
                    )
                    // The 8dp spacer also follows the last entry. An empty list renders nothing
                    // and adds no spacing.
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Shows the weekday and month-day of astronomyPoint.time on the left and an optional moon phase
 * icon on the right. SpaceBetween pushes the icon to the far edge.
 */
@Composable
private fun MoonPhaseInfoPreview(
    astronomyPoint: AstronomyPoint,
    settings: Settings,
) {
    // Both date strings come from the same timestamp and differ only in the target format. Both
    // pass withTimeZone = false, while the clock times in formatTime pass true.
    val dayName = DateTimeFormatter.formatStringDate(
        date = astronomyPoint.time,
        format = DateTimeFormat(
            from = FormatFrom.DATA_ISO,
            to = FormatTo.DAY_NAME
        ),
        isTimeFormat24 = settings.isTimeFormat24,
        withTimeZone = false
    )

    val monthDay = DateTimeFormatter.formatStringDate(
        date = astronomyPoint.time,
        format = DateTimeFormat(
            from = FormatFrom.DATA_ISO,
            to = FormatTo.MONTH_DAY
        ),
        isTimeFormat24 = settings.isTimeFormat24,
        withTimeZone = false
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column {
            Text(
                text = dayName, color = LightGrey5,
                style = MaterialTheme.typography.h6,
            )
            Spacer(Modifier.height(1.dp))
            Text(
                text = monthDay,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h5,
            )
        }
        // Both the phase and the icon lookup can yield null. In either case no Image is drawn, and
        // the row shows only the dates.
        val iconRes =
            astronomyPoint.moonFraction.phase?.getMoonPhaseIconId()

        if (iconRes != null) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
        }
    }
}

/**
 * Draws a 16dp icon and its formatted time, separated by 4dp. It is reused for all four sun and
 * moon entries in every widget size.
 */
@Composable
private fun AstroItemPreview(iconRes: Int, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = text,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * Column-shaped extreme entry used by the medium widget. The top line holds a tinted arrow and an
 * uppercase HIGH or LOW label, the time sits below it, and the height value sits below the time.
 */
@Composable
fun ExtremePointVerticalPreview(
    isHigh: Boolean,
    time: String,
    value: String
) {
    // isHigh picks all three variants together: the arrow drawable, the tint colour and the string
    // resource. Each high entry therefore always pairs the up arrow with the high label.
    val iconRes = if (isHigh) R.drawable.ic_direction_up else R.drawable.ic_direction
    val color = if (isHigh) Color(0xFF5AE1FF) else Color(0xFF1774FF)
    val label = stringResource(id = if (isHigh) R.string.label_high else R.string.label_low)

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(color)
            )
            // size(4.dp) sets both width and height. Inside a Row only the 4dp width separates the
            // icon from the label.
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = label.uppercase(),
                color = LightPlaceholder,
                style = MaterialTheme.typography.h6,
            )
        }
        Text(
            text = time,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2
        )
        Text(
            text = value,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.h6
        )
    }
}

/**
 * Row-shaped extreme entry used by the large widget. The label group sits at the left edge, the
 * value at the right edge, and the time floats between them.
 */
@Composable
private fun ExtremePointHorizontalPreview(
    isHigh: Boolean,
    time: String,
    value: String
) {
    val context = LocalContext.current

    val iconRes =
        if (isHigh) R.drawable.ic_direction_up else R.drawable.ic_direction

    val color =
        if (isHigh) Color(0xFF5AE1FF) else Color(0xFF1774FF)

    // The label is read from the Context instead of through stringResource. The choice of high or
    // low follows the same isHigh rule as the vertical version.
    val label = context.getString(
        if (isHigh) R.string.label_high else R.string.label_low,
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(color)
            )
            Spacer(modifier = Modifier.size(4.dp))
            Text(
                text = label.uppercase(),
                color = LightPlaceholder,
                style = MaterialTheme.typography.h6,
            )
        }

        // This spacer and the one after the time share the leftover width equally, because both
        // have weight 1f. For example, with 100dp left over each spacer gets 50dp, which centres
        // the time between the label group and the value.
        Spacer(Modifier.weight(1f))

        Text(
            text = time,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body2,
        )

        Spacer(Modifier.weight(1f))

        Text(
            text = value,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.h6
        )
    }
}


/**
 * Converts an ISO timestamp string to hours and minutes, using the user's 24-hour setting. Unlike
 * the date labels, it passes withTimeZone = true. All sun, moon and tide times in this file are
 * formatted here.
 */
private fun formatTime(dateTime: String, settings: Settings): String {
    return DateTimeFormatter.formatStringDate(
        date = dateTime,
        format = DateTimeFormat(
            from = FormatFrom.DATA_ISO,
            to = FormatTo.HOURS_MINUTES
        ),
        isTimeFormat24 = settings.isTimeFormat24,
        withTimeZone = true,
    )
}
