/*
 * Draws static Compose preview cards of a wave widget in three fixed widths: small, medium and
 * large. Each size wraps its content in PreviewSurface, starts with WidgetStationRow and lays out
 * WaveMetricPreview cells, and each larger card adds metrics on top of what the smaller one shows.
 * Display strings come from WaveDailyPoint extension functions in the widget wave package;
 * Settings is passed only to the height, swell-height and time formatters. No state is held, so
 * each card depends only on its arguments and the current MaterialTheme colors.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.widgets.wave.currentHeightValue
import nextstack.org.tidesweather.ui.widgets.wave.directionValue
import nextstack.org.tidesweather.ui.widgets.wave.formatWaveDateForPreview
import nextstack.org.tidesweather.ui.widgets.wave.formatWaveTimeForPreview
import nextstack.org.tidesweather.ui.widgets.wave.secondsValue
import nextstack.org.tidesweather.ui.widgets.wave.swellHeightValue

/**
 * Smallest card: a station row whose name is cut to ten characters, plus a single current-height
 * metric.
 */
@Composable
fun SmallWaveWidgetPreview(
    stationName: String,
    wave: WaveDailyPoint,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    // The width is appended after the caller's modifier, so any size constraint the caller already
    // set limits this width rather than being replaced by it.
    PreviewSurface(modifier = modifier.width(Dimensions.SmallWidth)) {
        WidgetStationRow(stationName, truncate = true)
        Spacer(modifier = Modifier.height(Dimensions.SmallSpacing))
        WaveMetricPreview(
            iconRes = R.drawable.ic_wave_24,
            label = stringResource(R.string.label_widget_current_height),
            value = wave.currentHeightValue(settings),
        )
    }
}

/**
 * Medium card: the full-length station name and one row holding current height, direction and wave
 * period.
 */
@Composable
fun MediumWaveWidgetPreview(
    stationName: String,
    wave: WaveDailyPoint,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    PreviewSurface(modifier = modifier.width(Dimensions.MediumWidth)) {
        WidgetStationRow(stationName)
        Spacer(modifier = Modifier.height(Dimensions.SmallSpacing))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimensions.MetricRowSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            // Each of the three cells has weight 1f, so the row width left after the two
            // MetricRowSpacing gaps is split into equal thirds.
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_wave_24,
                label = stringResource(R.string.label_widget_current_height),
                value = wave.currentHeightValue(settings),
            )
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_direction_16,
                label = stringResource(R.string.label_direction),
                value = wave.directionValue(),
            )
            // The period is formatted straight from wavePeriodSeconds without settings, unlike the
            // height value, which takes settings.
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_wave_period_16,
                label = stringResource(R.string.label_widget_period),
                value = wave.wavePeriodSeconds.secondsValue(),
            )
        }
    }
}

/**
 * Large card: the medium layout plus a date and time block above it and a second row holding swell
 * height and swell period.
 */
@Composable
fun LargeWaveWidgetPreview(
    stationName: String,
    wave: WaveDailyPoint,
    settings: Settings,
    modifier: Modifier = Modifier,
) {
    PreviewSurface(modifier = modifier.width(Dimensions.LargeWidth)) {
        WidgetStationRow(stationName)
        Spacer(modifier = Modifier.height(Dimensions.PreviewMediumSpacing))
        DateTimeColumn(point = wave, settings = settings)
        Spacer(modifier = Modifier.height(Dimensions.LargeSpacing))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimensions.MetricRowSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_wave_24,
                label = stringResource(R.string.label_widget_current_height),
                value = wave.currentHeightValue(settings),
            )
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_direction_16,
                label = stringResource(R.string.label_direction),
                value = wave.directionValue(),
            )
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_wave_period_16,
                label = stringResource(R.string.label_widget_period),
                value = wave.wavePeriodSeconds.secondsValue(),
            )
        }
        // The second row uses the same arrangement and spacing as the first, so its cells share
        // the first row's column widths.
        Spacer(modifier = Modifier.height(Dimensions.MediumSpacing))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimensions.MetricRowSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_swell_16,
                label = stringResource(R.string.label_swell),
                value = wave.swellHeightValue(settings),
            )
            WaveMetricPreview(
                modifier = Modifier.weight(1f),
                iconRes = R.drawable.ic_swell_period_16,
                label = stringResource(R.string.label_swell_period),
                value = wave.swellPeriodSeconds.secondsValue(),
            )
            // An empty weighted spacer fills the third slot, so the two swell cells keep the same
            // one-third width as the cells above and line up under the first two columns.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * Shared card frame: a rounded, surface-colored column that stacks the given content from the
 * top-left corner.
 */
@Composable
private fun PreviewSurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Modifier order matters: clipping before background keeps the fill inside the rounded
    // corners, and padding after background keeps the padded border filled in the surface color.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(Dimensions.WidgetCornerRadius))
                .background(MaterialTheme.colors.surface)
                .padding(horizontal = Dimensions.PreviewPadding, vertical = Dimensions.PreviewPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // content has no ColumnScope receiver, so children stack vertically but cannot use
        // Column-only modifiers such as weight.
        content()
    }
}

/**
 * Fixed-height header row: the app logo, the station name and a tinted next icon, all centred
 * vertically.
 */
@Composable
private fun WidgetStationRow(
    stationName: String,
    truncate: Boolean = false,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(Dimensions.StationRowHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.widget_app_logo),
            contentDescription = null,
            modifier =
                Modifier
                    .size(Dimensions.StationRowLogoSize),
        )
        Spacer(modifier = Modifier.width(Dimensions.StationRowLogoSpacing))
        // Truncation applies only when truncate is set and the name is longer than ten UTF-16
        // units. For example, "Greenwich Pier" (14) keeps its first ten units and becomes
        // "Greenwich …", while a name of exactly ten units is shown unchanged.
        val displayName =
            if (truncate && stationName.length > 10) {
                stationName.take(10) + "…"
            } else {
                stationName
            }
        // The weighted text takes all the space between the logo and the trailing icon, which
        // pushes the icon to the end. maxLines = 1 keeps long, untruncated names on a single line.
        Text(
            text = displayName,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colors.onSurface,
            fontSize = Dimensions.SmallTextSize,
            maxLines = 1,
        )
        // The icon is tinted with onSurface so it matches the text color in whichever theme is
        // active.
        Image(
            painter = painterResource(R.drawable.ic_next),
            contentDescription = null,
            modifier =
                Modifier
                    .size(Dimensions.StationRowNextIconSize),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface),
        )
    }
}

/**
 * One metric cell: a tinted icon, then a label stacked over a bold value. The caller's modifier
 * goes on the outer Row, which lets the parent row's weight set the cell width.
 */
@Composable
private fun WaveMetricPreview(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    label: String,
    value: String,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label text next to it already names the
        // metric.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier =
                Modifier
                    .size(Dimensions.MetricIconSize),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface),
        )
        Spacer(modifier = Modifier.width(Dimensions.MetricIconSpacing))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Label and value are each limited to one line, so in a narrow weighted cell they are
            // clipped rather than wrapped, and every cell keeps the same height.
            Text(
                text = label,
                color = MaterialTheme.colors.onSurface,
                fontSize = Dimensions.MetricLabelSize,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(Dimensions.MetricSpacing))
            Text(
                text = value,
                color = MaterialTheme.colors.onSurface,
                fontSize = Dimensions.MetricValueSize,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/**
 * Date on one line and time below it, both at the same text size. Only the time formatter takes
 * settings.
 */
@Composable
private fun DateTimeColumn(point: WaveDailyPoint, settings: Settings) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = point.formatWaveDateForPreview(),
            color = MaterialTheme.colors.onSurface,
            fontSize = Dimensions.DateTimeTextSize,
        )
        Text(
            text = point.formatWaveTimeForPreview(settings),
            color = MaterialTheme.colors.onSurface,
            fontSize = Dimensions.DateTimeTextSize,
        )
    }
}
