package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Shared chart rendering constants used by overview chart components. */
internal object OverviewChartConstants {
    val strokeThickness: Dp = 2.dp
    val pointRadius: Dp = 4.dp
    val pointStrokeThickness: Dp = 2.dp

    val columnTopSlotHeight: Dp = 44.dp
    val columnBottomSlotHeight: Dp = 24.dp

    val chartHorizontalInset: Dp = 28.dp
    /**
     * Also 4 in OverviewContentDimens.maxVisibleChartItems; the two are independent constants.
     */
    const val defaultMaxVisibleItems: Int = 4
    /**
     * Equals OverviewContentValues.minChartPointCount, held separately.
     */
    const val minVisiblePoints: Int = 2
    /** Number of invisible "ghost" points added on each side of the data. */
    const val ghostPointsPerSide: Int = 1
    const val areaDataSetId: String = "overview_area"
    const val lineDataSetId: String = "overview_line"
}
