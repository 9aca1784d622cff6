package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.weather.OverviewHour
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.chart.ScrollDirection

/**
 * Wind and gust chart section. The wind series is plotted first and the gust series second,
 * matching the legend order. Values are converted to the user's wind speed unit from settings.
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
    // Both colours are read from the theme and used as remember keys, so the chart labels rebuild
    // on a theme change.
    val primaryColor = MaterialTheme.colors.onSurface
    val secondaryColor = MaterialTheme.colors.onSurface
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
            OverviewChartUnavailable()
        } else {
            OverviewChart(
                primarySeries = list.map {
                    convertOverviewWindSpeed(
                        it.windSpeed,
                        settings.windSpeedFormat
                    ).toFloat()
                },
                secondarySeries = list.map {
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
 * Air and water temperature chart section. Air is the first series and water the second. The
 * legend lists air first, with the line colour.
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
    val primaryColor = MaterialTheme.colors.onSurface
    val secondaryColor = MaterialTheme.colors.onSurface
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
            OverviewChartUnavailable()
        } else {
            OverviewChart(
                primarySeries = list.map { hour ->
                    convertOverviewTemperature(
                        hour.airTemperature,
                        settings
                    ).toFloat()
                },
                secondarySeries = list.map { hour ->
                    hour.waterTemperature?.let { convertOverviewTemperature(it, settings) }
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
                                hour.airTemperature,
                                settings
                            )
                                .toFloat() == value
                        }?.let { buildTemperatureStartChartLabel(it.airTemperature, settings, primaryColor, secondaryColor) }
                    }
                },
                endChartLabels = remember(list, settings, primaryColor, secondaryColor) {
                    { value: Float ->
                        list.firstOrNull { hour ->
                            hour.waterTemperature?.let { water ->
                                convertOverviewTemperature(water, settings).toFloat() == value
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
