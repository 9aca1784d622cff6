/*
 * Gathers the fixed sizes, spacings, font sizes, alpha fractions and counts used by the detail
 * page components into one internal object, read as Constants.name from anywhere in the module. It
 * holds no state and needs no call order. Dp and sp entries are Compose unit types, while the
 * Float and Int entries are raw fractions, percents or counts.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Constants {
    val chartHeight = 150.dp
    val chartCornerRadius = 24.dp
    /**
     * A unitless fraction rather than a Dp, so it scales with whatever length it is multiplied by;
     * 0.05 is five percent.
     */
    const val waveChartAxisTopPaddingRatio = 0.05f
    val chartPadding = 16.dp
    val cardElevation = 0.dp
    val chartYAxisOverlayWidth = 42.dp
    val chartYAxisOverlayWidthMedium = 52.dp
    val chartYAxisOverlayWidthLarge = 60.dp
    val rowHeight = 36.dp
    val cellWidth = 58.dp
    val cellCornerRadius = 8.dp
    val tableRowPadding = 14.dp

    val surfaceAlpha1 = 0.96f
    val surfaceAlpha2 = 0.82f
    val surfaceAlpha3 = 0.45f

    val yAxisLabelFontSize = 10.sp
    val tableCellFontSize = 14.sp
    val timeCellMeridiemFontSize = 8.sp

    val spacingSmall = 6.dp
    val spacingMedium = 10.dp

    val spacing2 = 2.dp
    val spacing4 = 4.dp
    val spacing8 = 8.dp
    val spacing16 = 16.dp
    val spacing18 = 18.dp
    val spacing28 = 28.dp
    val spacing142 = 142.dp

    val badgeCornerPercent = 20
    const val maxVisibleChartPoints = 8
    val yAxisLabelCount = 4

    val waveChartViewportTop = 36.dp

    val borderWidth = 1.dp

    /**
     * PaddingValues with a single argument applies zero to all four sides.
     */
    val emptyPadding = PaddingValues(0.dp)

    val dateSelectorCornerRadius = 12.dp
    val proBadgeHorizontalPadding = 5.dp
    val selectedDotTopPadding = 4.dp
    val selectedDotSize = 6.dp
    val proBadgeFontSize = 9.sp
    val legendSpacing = 4.dp
    val legendOuterDotSize = 10.dp
    val legendInnerDotSize = 6.dp
    val legendLabelFontSize = 10.sp
}
