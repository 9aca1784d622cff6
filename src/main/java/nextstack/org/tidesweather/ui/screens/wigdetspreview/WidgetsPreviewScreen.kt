/*
 * Shows a preview screen for the app's widgets: a header with a back action, a swipeable
 * three-page carousel of small, medium and large previews for one station, page-dot indicators,
 * and a bottom info panel. WidgetsPreviewScreen collects the view model's UI state and passes only
 * pageType and station to the stateless WidgetsPreviewScreenContent. User actions come back only
 * through onAction, which forwards them to sendEvent. pageType picks both the header title and the
 * widget family in the pager. While station is null, a spinner takes the carousel's place.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.screens.detail.page.helper.getAstronomyCurrentDayIndex
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.LargeSolunarWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.LargeWaveWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.MediumSolunarWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.MediumWaveWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.SmallSolunarWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.components.SmallWaveWidgetPreview
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType
import nextstack.org.tidesweather.ui.screens.wigdetspreview.states.WidgetsPreviewEvent
import nextstack.org.tidesweather.ui.theme.lightBlue3
import nextstack.org.tidesweather.ui.theme.lightPlaceholder
import nextstack.org.tidesweather.ui.utils.extension.filterCurrentDayExtremesOnIO
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Stateful entry point that connects the view model to the content composable.
 */
@Composable
fun WidgetsPreviewScreen(
    viewModel: WidgetsPreviewViewModel
) {
    // collectAsState recomposes this function each time stateUi emits, and the delegate always
    // reads the latest state.
    val stateViewModel by viewModel.stateUi.collectAsState()

    // Passing plain values and a callback keeps the content composable free of the view model, so
    // it can be composed with any pageType and station.
    WidgetsPreviewScreenContent(
        pageType = stateViewModel.pageType,
        station = stateViewModel.station
    ) {
        // Every event raised by the content, including back, is forwarded unchanged.
        viewModel.sendEvent(it)
    }
}

/**
 * The opt-in covers the pager APIs used below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun WidgetsPreviewScreenContent(
    pageType: WidgetsPreviewType,
    station: Station?,
    onAction: (WidgetsPreviewEvent) -> Unit
) {
    // The page count is fixed at 3 to match the three size branches in each when(page) below.
    // Raising it without adding branches would create blank pages and extra dots. The pager state
    // is remembered, so the current page survives recomposition.
    val pagerState = rememberPagerState(pageCount = { 3 })

    BoxMain {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This when is exhaustive over the three preview types, so adding a type forces a
            // title choice here and again in the pager's when.
            val titleRes = when (pageType) {
                WidgetsPreviewType.WITH_CHART -> R.string.label_with_chart
                WidgetsPreviewType.WITH_SOLUNAR -> R.string.label_with_solunar
                WidgetsPreviewType.WITH_WAVE -> R.string.label_with_wave
            }
            // Back is only reported as an OnBack event; what happens next is up to the receiver of
            // onAction.
            BackAction(onBack = { onAction(WidgetsPreviewEvent.OnBack) }) {
                HeaderTitle(title = titleRes)
            }
            // While station is null, a centered spinner fills the same half-height slot the pager
            // will use, and no indicator dots are drawn.
            if (station == null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // produceState starts with an empty list and fills the value from a coroutine tied
                // to this composition. It restarts whenever station.extremePoints changes, and it
                // keeps the previous value until the new one is assigned.
                val currentDayExtremes by produceState(
                    initialValue = emptyList<ExtremePoint>(),
                    station.extremePoints
                ) {
                    // Null extremePoints becomes an empty list, so the medium and large previews
                    // always get a non-null list.
                    value = station.extremePoints?.filterCurrentDayExtremesOnIO() ?: emptyList()
                }
                val astronomy = station.astronomyPoints
                // Without astronomy data the index falls back to 0, but todayAstronomy is still
                // null because of the safe call below.
                val index = if (astronomy != null) astronomy.getAstronomyCurrentDayIndex() else 0
                // getOrNull returns null instead of throwing when the index is out of range; for
                // example, index 5 on a 3-item list gives null, and the solunar pages then render
                // empty boxes.
                val todayAstronomy = astronomy?.getOrNull(index)
                // remember with no keys builds the sample once while this branch stays in
                // composition, so its timeInMillis does not change on recomposition.
                val todayWave = remember { samplePreviewWave() }
                // The pager fills the width and half the available height, and each page centers
                // its preview inside medium padding.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.5f)
                ) { page ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(MaterialTheme.spacing.medium),
                        contentAlignment = Alignment.Center
                    ) {
                        // pageType chooses the widget family, and the page index chooses its size.
                        when (pageType) {
                            // WITH_CHART shares this branch with WITH_SOLUNAR, so both types show
                            // the same solunar pages; only the header title differs.
                            WidgetsPreviewType.WITH_CHART, WidgetsPreviewType.WITH_SOLUNAR -> {
                                when (page) {
                                    // The small solunar preview gets no extremes, only the station
                                    // name, today's astronomy point and Settings.default.
                                    0 -> {
                                        if (todayAstronomy != null) {
                                            SmallSolunarWidgetPreview(
                                                stationName = station.title ?: "",
                                                astronomyPoint = todayAstronomy,
                                                settings = Settings.default
                                            )
                                        }
                                    }
                                    // The medium and large previews also take currentDayExtremes,
                                    // which stays empty until produceState assigns the filtered
                                    // list.
                                    1 -> {
                                        if (todayAstronomy != null) {
                                            MediumSolunarWidgetPreview(
                                                stationName = station.title ?: "",
                                                astronomyPoint = todayAstronomy,
                                                extremePoints = currentDayExtremes,
                                                settings = Settings.default
                                            )
                                        }
                                    }
                                    2 -> {
                                        if (todayAstronomy != null) {
                                            LargeSolunarWidgetPreview(
                                                stationName = station.title ?: "",
                                                astronomyPoint = todayAstronomy,
                                                extremePoints = currentDayExtremes,
                                                settings = Settings.default
                                            )
                                        }
                                    }
                                }
                            }
                            // Wave pages do not depend on astronomy data, so they render even when
                            // todayAstronomy is null. All three sizes share the same sample wave.
                            WidgetsPreviewType.WITH_WAVE -> {
                                when (page) {
                                    0 -> {
                                        SmallWaveWidgetPreview(
                                            stationName = station.title ?: "",
                                            wave = todayWave,
                                            settings = Settings.default
                                        )
                                    }
                                    1 -> {
                                        MediumWaveWidgetPreview(
                                            stationName = station.title ?: "",
                                            wave = todayWave,
                                            settings = Settings.default
                                        )
                                    }
                                    2 -> {
                                        LargeWaveWidgetPreview(
                                            stationName = station.title ?: "",
                                            wave = todayWave,
                                            settings = Settings.default
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // Indicators
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // One dot is drawn per pager page. Reading currentPage here recomposes the row
                    // when the user swipes. For example, on page 1, dots 0 and 2 use
                    // primaryVariant and dot 1 uses lightBlue3.
                    for (i in 0 until pagerState.pageCount) {
                        val color =
                            if (pagerState.currentPage == i) lightBlue3 else MaterialTheme.colors.primaryVariant
                        // Padding is applied before clip and background, so the 10dp end gap stays
                        // transparent and only the following 8dp square is clipped into a colored
                        // circle.
                        Box(
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .clip(CircleShape)
                                .background(color)
                                .size(8.dp)
                        )
                    }
                }
            }

            // The spacer and the panel below are drawn whether or not station has loaded.
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            // fillMaxHeight lets the panel take the height left under the header and carousel.
            // clip comes before background, so the surface color follows the shape with only the
            // top corners rounded.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(
                        RoundedCornerShape(
                            topStart = MaterialTheme.spacing.large,
                            topEnd = MaterialTheme.spacing.large
                        )
                    )
                    .background(MaterialTheme.colors.surface)
            ) {
                // The top spacer keeps the title from touching the rounded top edge.
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                // Static title text, indented by the same large spacing used for the corner
                // radius.
                Text(
                    text = stringResource(id = R.string.label_select_location),
                    modifier = Modifier
                        .padding(horizontal = MaterialTheme.spacing.large),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.subtitle1,
                )
                // The small spacer separates the title from the placeholder-colored info text.
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                // Static explanatory text; it takes no station or page data and does not change
                // with the pager.
                Text(
                    text = stringResource(id = R.string.label_widget_page_info),
                    modifier = Modifier
                        .padding(horizontal = MaterialTheme.spacing.large),
                    color = lightPlaceholder,
                    style = MaterialTheme.typography.h6,
                )
            }
        }
    }
}

// Fixed sample data shown in the wave widget previews
private fun samplePreviewWave(): WaveDailyPoint =
    WaveDailyPoint(
        time = "2026-05-26T02:32:00",
        timeInMillis = System.currentTimeMillis(),
        timeString = "May 26, 2026 2:32AM",
        hourOfDay = 2,
        localDate = null,
        waveHeightMeters = 1.47,
        swellHeightMeters = 1.47,
        direction = "SW",
        directionDegrees = 218,
        wavePeriodSeconds = 10,
        swellHeightOfDay = 1.47,
        swellPeriodOfDay = 10,
        swellPeriodSeconds = 10,
        windWaveHeight = null,
        windWavePeriodSeconds = null,
        windWaveDirection = null
    )
