/*
 * Holds fixed sizes, spacings, font sizes and counts for the overview layout as read-only
 * properties of one object; none is computed or changes at run time.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Centralized dimensions, sizing, and spacing constants for the overview content layout. */
internal object OverviewContentDimens {
    /**
     * Zero on every side, since PaddingValues(0.dp) applies the one value to start, top, end and
     * bottom.
     */
    val emptyPadding: PaddingValues = PaddingValues(0.dp)
    val screenPadding: Dp = 16.dp
    val cardCornerRadius: Dp = 24.dp
    val metricCardCornerRadius: Dp = 16.dp
    val chartHeight: Dp = 206.dp
    val sectionSpacing: Dp = 16.dp
    val metricCardSpacing: Dp = 9.dp
    val iconChipSize: Dp = 32.dp
    val iconSize: Dp = 16.dp
    /**
     * A count, not a Dp; it equals OverviewChartConstants.defaultMaxVisibleItems, also 4, but the
     * two are separate values, so changing one leaves the other as it is.
     */
    val maxVisibleChartItems: Int = 4
    val dateSelectorVerticalPadding: Dp = 10.dp
    val dateSelectorCornerRadius: Dp = 12.dp
    val dateSelectorInnerHorizontalPadding: Dp = 14.dp
    val proBadgeHorizontalPadding: Dp = 5.dp
    val proBadgeFontSize: TextUnit = 9.sp
    /**
     * Stored as an integer percent, not as a Dp like the other corner radii here.
     */
    val proBadgeCornerPercent: Int = 20
    val todayDotTopPadding: Dp = 4.dp
    val todayDotSize: Dp = 6.dp
    val titleIntervalSpacing: Dp = 8.dp
    val titleChartSpacing: Dp = 8.dp
    /**
     * Zero elevation, unlike metricCardElevation at 1.dp.
     */
    val chartCardElevation: Dp = 0.dp
    val intervalPillCornerRadius: Dp = 6.dp
    val intervalPillBorderWidth: Dp = 1.dp
    val intervalPillHorizontalPadding: Dp = 6.dp
    val intervalPillVerticalPadding: Dp = 2.dp
    val legendSpacing: Dp = 10.dp
    val legendDotSize: Dp = 6.dp
    val legendLabelSpacing: Dp = 4.dp
    val legendLabelFontSize: TextUnit = 10.sp
    val chartOverlayIconSize: Dp = 12.dp
    val chartOverlaySpacing: Dp = 4.dp
    /**
     * Same sizes as OverviewChartLabelStyles.valueFontSize and unitFontSize (12.sp and 10.sp), but
     * kept as separate constants.
     */
    val chartOverlayFontSize: TextUnit = 12.sp
    val chartOverlayUnitFontSize: TextUnit = 10.sp
    val metricCardHeight: Dp = 100.dp
    val metricCardPadding: Dp = 10.dp
    val metricCardElevation: Dp = 1.dp
    val metricLabelFontSize: TextUnit = 11.sp
    val metricValueFontSize: TextUnit = 20.sp
    val metricSubtitleFontSize: TextUnit = 13.sp
    val messageVerticalPadding: Dp = 48.dp
    val timeLabelFontSize: TextUnit = 12.sp
    val timeLabelUnitFontSize: TextUnit = 8.sp
}
