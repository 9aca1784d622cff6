package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.tidesweather.R

/**
 * Shows the fallback text when there is no selected hour or it has no wind speed.
 */
@Composable
private fun windMetricValue(
    hour: OverviewHour?,
    fallback: String,
    settings: Settings
) {
    OverviewMetricValue(
        hour?.windSpeed?.let { formatOverviewWindValue(it, settings) } ?: fallback
    )
}

@Composable
private fun TemperatureMetricGrid(
    hour: OverviewHour?,
    hours: List<OverviewHour>,
    settings: Settings
) {
    // Shown in any card whose value is missing. Subtitles are left out instead of using it.
    val placeholder = stringResource(R.string.label_value_placeholder)
    // Min/max water temperature over all hours, shown as the water card subtitle
    val waterTempRange = hours.mapNotNull { it.waterTemperature }.let { temperatures ->
        val minimum = temperatures.minOrNull()
        val maximum = temperatures.maxOrNull()
        // Both bounds are null together, only when no hour has a water temperature. The subtitle
        // is then omitted.
        if (minimum != null && maximum != null) {
            // The range covers every hour, not just the selected one, so it stays the same when
            // the selected hour changes. For water temperatures 12 and 15.5 it reads: min label,
            // 12, max label, 15.5, each formatted per settings.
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
            null
        }
    }
    // Visibility units follow the speed format setting. With no visibility, the null value makes
    // the card show the placeholder and the unit is empty.
    val (visibilityValue, visibilityUnit) = hour?.visibility?.let {
        convertOverviewVisibility(it, settings.speedFormat)
    } ?: (null to "")

    // Each row holds two cards: air and water temperature here, then precipitation and visibility.
    OverviewMetricRow(
        firstContent = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_air_temp)) },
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
                icon = R.drawable.ic_overview_tab_airtemp
            )
        },
        secondContent = { modifier ->
            OverviewMetricCard(
                modifier = modifier,
                title = { Text(text = stringResource(R.string.label_water_temp)) },
                value = {
                    OverviewMetricValue(
                        text = formatOverviewTemperature(hour?.waterTemperature, settings)
                            ?: placeholder
                    )
                },
                subtitle = {
                    waterTempRange?.let { OverviewMetricSubtitle(text = it) }
                },
                icon = R.drawable.ic_overview_tab_watertemp
            )
        }
    )
    OverviewMetricRow(
        firstContent = { modifier ->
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
                icon = R.drawable.ic_overview_tab_perception
            )
        },
        secondContent = { modifier ->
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
                icon = R.drawable.ic_overview_tab_visibility
            )
        }
    )
}
