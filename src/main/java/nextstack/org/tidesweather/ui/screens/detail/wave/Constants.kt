package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Constants {
    // Scroll detection
    const val scrollFetchDelayMillis = 500L

    // Card Layout
    val cardCornerRadius = 24.dp
    val cardBorderWidth = 1.dp
    /**
     * Cards stay flat; the 1.dp border outlines them instead.
     */
    val cardElevation = 0.dp
    val cardPadding = 16.dp
    val cardVerticalPadding = 14.dp
    val cardIconSpacing = 10.dp
    val compassIconSize = 32.dp
    val directionIconSize = 16.dp
    val statIconSize = 24.dp
    val statIconCornerRadius = 6.dp

    // Chart Layout
    val chartHeight = 128.dp
    val axisPaddingFraction = 0.05f
    /**
     * Plain Float rather than dp, so these are not scaled by density here.
     */
    val viewportOffsetTop = 18f
    val viewportOffsetBottom = 8f

    // Loading
    val loadingCardHeight = 200.dp

    // Spacing
    val spacingVertical = 16.dp
    val spacingBetweenElements = 10.dp
    val spacingSmall = 8.dp
    val spacing12 = 12.dp
    val spacingMedium = 10.dp
    val premiumButtonHorizontalPadding = 20.dp
    val premiumButtonVerticalPadding = 6.dp

    // Divider
    val dividerHeight = 1.dp
    /**
     * Alpha values lie in 0f..1f; dividers are drawn fainter than borders (0.65 vs 0.8).
     */
    val dividerAlpha = 0.65f
    val borderAlpha = 0.8f
    val lockedCardBlurRadius = 8.dp
    val premiumButtonCornerRadius = 28.dp

    // Typography
    val dateLabelFontSize = 14.sp
    val statLabelFontSize = 14.sp
    val statValueFontSize = 16.sp
    val noDataTitleFontSize = 22.sp

    // No Data Card
    val noDataPadding = 24.dp

    // Empty padding
    val emptyPadding = PaddingValues(0.dp)

    /**
     * Content types of the monthly list rows: a row with a day label opens its day.
     */
    enum class TileType { Clickable, NonClickable }
}
