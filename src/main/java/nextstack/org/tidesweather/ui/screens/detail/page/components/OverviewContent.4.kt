/*
 * Draws the hourly temperature card. With at least two hours, it turns each hour's water and air
 * readings into floats in the user's temperature format and builds hour labels. It hands these to
 * OverviewChart with lambdas that map a plotted float back to the first hour converting to that
 * value, so the original reading is formatted. Precipitation is shown under each column by index,
 * and the card's scroll-end callback is passed through.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.weather.OverviewHour

@Composable
private fun TemperatureSection(
    list: List<OverviewHour>,
    settings: Settings,
    colors: OverviewChartColors,
    initialScrollIndex: Int,
    valueColor: Color,
    unitColor: Color,
) {
    // OverviewChartCard supplies onScrollEnd, which is handed to the chart unchanged.
    OverviewChartCard { onScrollEnd ->
        if (list.size >= 2) {
            // Missing readings are plotted as 0.0 so each list keeps one entry per hour, aligned
            // with dateLabels and with the index given to bottomContentBuilder.
            val waterPoints = list.map { convertOverviewTemperature(it.waterTemperature ?: 0.0, settings.temperatureFormat).toFloat() }
            val airPoints = list.map { convertOverviewTemperature(it.airTemperature ?: 0.0, settings.temperatureFormat).toFloat() }
            val dateLabels = list.map { formatOverviewHourLabel(it.hourOfDay, settings) }
            // The visible-item count comes from the shared dimens object, not from the list size.
            val maxVisibleChartItems = OverviewContentDimens.maxVisibleChartItems
            // The tooltip lambdas return null when the matched hour has no reading, instead of
            // falling back to raw float text.
            OverviewChart(
                waterPoints = waterPoints,
                airPoints = airPoints,
                dateLabels = dateLabels,
                // Chart values are converted floats; look the hour up again to format its original value.
                formatWaterValue = remember(list, settings) {
                    { value: Float ->
                        val match = list.firstOrNull { it.waterTemperature != null && convertOverviewTemperature(it.waterTemperature ?: 0.0, settings.temperatureFormat).toFloat() == value }
                        // If several hours convert to the same float, the first one's value is
                        // formatted. A null reading plotted as the 0.0 fallback ends up with the
                        // raw float text unless a real reading converts to the same value.
                        match?.waterTemperature?.let { formatOverviewTemperature(it, settings) } ?: value.toString()
                    }
                },
                formatAirValue = remember(list, settings) {
                    { value: Float ->
                        val match = list.firstOrNull { convertOverviewTemperature(it.airTemperature ?: 0.0, settings.temperatureFormat).toFloat() == value }
                        // This lookup does not skip null air readings, so an hour plotted as the
                        // 0.0 fallback can be the first match and yield value.toString().
                        match?.airTemperature?.let { formatOverviewTemperature(it, settings) } ?: value.toString()
                    }
                },
                colors = colors,
                maxVisibleItems = maxVisibleChartItems,
                initialScrollIndex = initialScrollIndex,
                formatTooltipWaterText = remember(list, settings, valueColor, unitColor) {
                    { value: Float -> list.firstOrNull { convertOverviewTemperature(it.waterTemperature ?: 0.0, settings.temperatureFormat).toFloat() == value }?.waterTemperature?.let { formatChartTemperatureLabel(it, settings, valueColor, unitColor) } }
                },
                formatTooltipAirText = remember(list, settings, valueColor, unitColor) {
                    { value: Float -> list.firstOrNull { convertOverviewTemperature(it.airTemperature ?: 0.0, settings.temperatureFormat).toFloat() == value }?.airTemperature?.let { formatChartTemperatureLabel(it, settings, valueColor, unitColor) } }
                },
                bottomContentBuilder = { index: Int ->
                    val hour = list.getOrNull(index)
                    PrecipitationColumn(formatOverviewPrecipitation(hour?.precipitation))
                },
                onScrollEnd = onScrollEnd,
            )
        } else {
            // An empty or single-hour list cannot form a line, so the placeholder is shown
            // instead.
            OverviewChartUnavailable()
        }
    }
}
