/*
 * Renders the detail page as a lazy list with one row per astronomy point. Each point gets either
 * an extremes-only row or a chart row. The list reports settled scroll positions back through a
 * callback and can overlay a looping loading animation. Every row receives the full points and
 * extremes lists, so each row draws its own chart from the same data.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType

// Scrolling list of astronomy points for the detail page. Reports visible items through
// onScrollNearItem and shows a loading animation on top while showLoading is set.
@Composable
private fun ChartListView(
    astronomyPoints: List<AstronomyPoint>,
    points: List<AstronomyPoint>,
    extremes: List<ExtremePoint>,
    settings: Settings,
    showChart: Boolean,
    state: LazyListState,
    showLoading: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onScrollNearItem: (Int) -> Unit,
    onEmpty: () -> Unit,
    onItemClick: (Int) -> Unit
) {
    // Fallback tide extremes, built once per composition through remember. They are passed to
    // every row whenever the extremes argument is empty, so rows never get an empty extremes list.
    val sampleExtremes = remember { 
        listOf(
            ExtremePoint("2024-01-01T05:07:00.000Z", ExtremeType.HIGH, 0.523),
            ExtremePoint("2024-01-01T10:52:00.000Z", ExtremeType.LOW, 0.405),
            ExtremePoint("2024-01-01T17:35:00.000Z", ExtremeType.HIGH, 0.544),
            ExtremePoint("2024-01-01T23:12:00.000Z", ExtremeType.LOW, 0.466)
        )
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // After scrolling settles, report every visible index that lies inside the loaded points.
        LaunchedEffect(state.firstVisibleItemIndex) {
            // The effect is keyed on the first visible index, so a new index cancels this
            // coroutine while it waits. Reporting happens only after the index has stayed the same
            // for 500 ms. Example: scrolling quickly from 0 through 3 cancels the effects for 1
            // and 2, and reports only once the list settles on 3.
            delay(500)
            if (astronomyPoints.isEmpty()) return@LaunchedEffect
            // Example: with 10 astronomy points and items 8 to 11 visible, only 8 and 9 pass the
            // range check, and onScrollNearItem fires once for each, in visible order.
            state.layoutInfo.visibleItemsInfo
                .map { item -> item.index }
                .filter { index -> index >= 0 && index < astronomyPoints.size }
                .forEach { index -> onScrollNearItem(index) }
        }

        LazyColumn(
            state = state,
            contentPadding = contentPadding
        ) {
            // Rows are driven by astronomyPoints, while each row gets points as its chart data, so
            // the two lists can differ in length.
            itemsIndexed(astronomyPoints) { index, point ->
                if (point.extremesOnly) {
                    // Points flagged extremesOnly get the extremes-only row, which takes no
                    // background image.
                    ExtremeItem(
                        point = point,
                        astronomyPoints = points,
                        extremePoints = extremes.ifEmpty { sampleExtremes },
                        showChart = showChart,
                        settings = settings,
                        isVertical = false,
                        onItemClick = onItemClick
                    )
                } else {
                    // All other points get the chart row, drawn over the location image from
                    // settings.
                    SlantGraphicsLayerDetailGraph(
                        astronomyPoint = point,
                        backgroundImage = settings.location.image,
                        astronomyPoints = points,
                        extremePoints = extremes.ifEmpty { sampleExtremes },
                        showChart = showChart,
                        settings = settings,
                        isVertical = false,
                        onItemClick = onItemClick
                    )
                }
            }
        }

        // Declared after the list inside the Box, so the overlay is drawn on top of the list and
        // covers the whole area.
        if (showLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Read through a delegate, so the animation recomposes once the raw resource
                // finishes loading.
                val composition by rememberLottieComposition(
                    LottieCompositionSpec.RawRes(nextstack.org.tidesweather.R.raw.lottie_loading)
                )
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier.size(DetailScreenConstants.loadingAnimationSize),
                    iterations = LottieConstants.IterateForever
                )
            }
        }
    }
}
