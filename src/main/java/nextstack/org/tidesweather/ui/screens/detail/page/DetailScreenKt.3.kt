package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.weather.WeatherPoint
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoChart
import nextstack.org.tidesweather.ui.screens.detail.page.components.LineChartState
import nextstack.org.tidesweather.ui.screens.detail.wave.DailyTideInfo
import nextstack.org.tidesweather.ui.theme.CustomShimmerTheme
import nextstack.org.tidesweather.ui.theme.getDarkerBackground
import nextstack.org.tidesweather.ui.utils.values.spacing

// This part of the DetailScreenKt file holds the chart view's lazy list content: the chart item,
// the daytime list header and the tide and weather point details.
// Members used here, declared in other parts: WeatherPointInfo, DaytimeListView.

private fun LazyListScope.buildChartViewItems(
        key: String,
        dayTimeWeather: List<WeatherPoint>,
        weatherSettings: Settings,
        chartState: LineChartState,
        coroutineScope: CoroutineScope,
        daytimes: List<String>,
        chartSelectedIndex: Int,
        onPointSelected: (Int) -> Unit,
        list: List<String>,
        scrollOffset: Int,
        isDay: Boolean,
        useDEV: Boolean,
        onDismiss: () -> Unit,
        isDailyTidesLoading: Boolean,
        dailyTide: AstronomyPoint?,
        tidesList: List<AstronomyPoint>,
        point: WeatherPoint?,
        speedFormat: SpeedFormatTypes,
    ) {
    item(key = key) {
        Box(
            modifier =
                if (dayTimeWeather.isEmpty()) {
                    // While no weather has arrived, the box keeps the chart's height and shows a
                    // shimmer, so the list below does not jump when data loads.
                    Modifier
                        .height(DetailScreenConstants.chartHeight)
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.getDarkerBackground(), MaterialTheme.shapes.large)
                        .shimmer(CustomShimmerTheme())
                } else {
                    Modifier
                },
        ) {
            val visibleCount = DetailScreenConstants.visiblePointsCount
            // The remember keys include chartSelectedIndex and onPointSelected, so the lambda is
            // rebuilt whenever the selection changes and never compares against a stale index.
            DetailInfoChart(
                weather = dayTimeWeather,
                settings = weatherSettings,
                scrollState = chartState,
                visiblePoints = visibleCount,
                onPointSelected =
                    remember(coroutineScope, dayTimeWeather, daytimes, chartSelectedIndex, onPointSelected) {
                        { index: Int ->
                            coroutineScope.launch {
                                // The chart must report an index within dayTimeWeather; any other
                                // index throws inside the launched coroutine.
                                val time = dayTimeWeather[index].time
                                val nearest = findClosestHourlyIndex(time, daytimes)
                                // If the nearest hourly index falls outside daytimes, the chart's
                                // own index is used instead, so the selection always gets some
                                // value.
                                val newIndex = if (nearest in daytimes.indices) nearest else index
                                // Selecting the already selected point does nothing, which avoids
                                // redundant selection callbacks and recomposition.
                                if (newIndex != chartSelectedIndex) {
                                    onPointSelected(newIndex)
                                }
                            }
                        }
                    },
            )
        }
    }
    // Taps in this header go straight to onPointSelected without the nearest-hour mapping the
    // chart applies.
    stickyHeader {
        DaytimeListView(
            list,
            daytimes,
            chartSelectedIndex,
            scrollOffset,
            isDay,
            useDEV,
            onPointSelected,
            onDismiss,
        )
    }
    item {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(
                        RoundedCornerShape(
                            topStart = MaterialTheme.spacing.large,
                            topEnd = MaterialTheme.spacing.large,
                        ),
                    ).background(MaterialTheme.colors.background)
                    .padding(vertical = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While tides load, a shimmer of the chart's height takes the place of the tide info.
            if (isDailyTidesLoading) {
                Box(
                    modifier =
                        Modifier
                            .padding(horizontal = DetailScreenConstants.horizontalPadding)
                            .fillMaxWidth()
                            .height(DetailScreenConstants.chartHeight)
                            .clip(RoundedCornerShape(DetailScreenConstants.cornerRadiusLarge))
                            .background(MaterialTheme.colors.getDarkerBackground())
                            .shimmer(),
                )
            } else {
                // The fifth argument is true only when dailyTide is non-null.
                DailyTideInfo(
                    dailyTide,
                    tidesList,
                    weatherSettings,
                    Modifier.padding(horizontal = 16.dp),
                    dailyTide != null,
                    false,
                )
            }
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            // With no selected point, the weather details are left out but the spacer above
            // remains.
            if (point != null) {
                WeatherPointInfo(
                    weatherSettings,
                    speedFormat,
                    point,
                )
            }
        }
    }
}
