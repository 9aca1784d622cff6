package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlin.math.roundToInt
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.tidesweather.R

// Two rows of metric cards: wind and wind direction, then pressure and humidity.
// Missing values fall back to the placeholder text; subtitles are left empty.
@Composable
private fun WindMetricGrid(
    selectedHour: OverviewHour?,
    overviewHours: List<OverviewHour>,
    settings: Settings,
) {
    // Resolved once and reused for every metric whose value is null.
    val placeholder = stringResource(R.string.label_value_placeholder)
    // A null gust leaves the wind card's subtitle slot empty instead of showing the placeholder.
    val gustText = selectedHour?.gust?.let { formatOverviewWindValue(it, settings) }
    // The subtitle uses windDirectionCompass while the card value uses windDirection, so either
    // one can show while the other is missing.
    val directionText = selectedHour?.windDirectionCompass?.let {
        stringResource(R.string.label_from_direction, it)
    }

    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_wind)) },
                valueContent = {
                    OverviewMetricValue(
                        text = selectedHour
                            ?.windSpeed
                            ?.let { formatOverviewWindValue(it, settings) }
                            ?: placeholder,
                    )
                },
                subtitleContent = {
                    gustText?.let {
                        // The row takes the full card width so the weighted spacer can push the
                        // gust value to the right edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // maxLines = 1 on both texts keeps the label and the value on one line
                            // when space is tight.
                            Text(
                                text = stringResource(R.string.label_gusts),
                                color = MaterialTheme.colors.onSurface,
                                fontSize = OverviewContentDimens.metricSubtitleFontSize,
                                maxLines = 1,
                            )
                            // weight comes from RowScope and takes all leftover width, so the
                            // label stays at the start and the value at the end.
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
                valueContent = {
                    OverviewMetricValue(
                        text = selectedHour
                            ?.windDirection
                            ?.let(::formatOverviewWindDirection)
                            ?: placeholder,
                    )
                },
                subtitleContent = { directionText?.let { OverviewMetricSubtitle(it) } },
                iconRes = R.drawable.ic_overview_tab_wind_direction,
            )
        },
    )

    // Pressure and humidity are rounded to whole numbers. For example, 1013.6 shows as "1014 hPa"
    // and 64.5 shows as "65%". The hPa unit is fixed here and is not taken from settings. A NaN
    // value would make roundToInt throw.
    OverviewMetricRow(
        left = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_pressure)) },
                valueContent = {
                    OverviewMetricValue(
                        text = selectedHour?.pressure?.let { value ->
                            "${value.roundToInt()} hPa"
                        } ?: placeholder,
                    )
                },
                subtitleContent = {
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
                valueContent = {
                    OverviewMetricValue(
                        text = selectedHour?.humidity?.let { value ->
                            "${value.roundToInt()}%"
                        } ?: placeholder,
                    )
                },
                subtitleContent = {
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
