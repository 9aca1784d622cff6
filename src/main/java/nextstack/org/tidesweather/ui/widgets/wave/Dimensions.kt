package nextstack.org.tidesweather.ui.widgets.wave

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sizes of the wave widget: the thresholds of its medium and large layouts, paddings and gaps.
 */
internal object Dimensions {
    val textFontSize = 14.sp

    val mediumSize = DpSize(300.dp, 170.dp)
    val largeSize = DpSize(300.dp, 300.dp)

    val paddingHorizontal = 12.dp
    val paddingVertical = 16.dp
    val largePaddingHorizontal = 16.dp
    val largePaddingVertical = 24.dp

    val spacerSmall = 10.dp
    val spacerMedium = 8.dp
    val spacerMediumLarge = 14.dp
    val spacerLarge = 24.dp
}
