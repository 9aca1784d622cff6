package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Centralized text style constants for chart labels. */
internal object OverviewChartLabelStyles {
    val valueFontSize: TextUnit = 12.sp
    /**
     * Units are set 2 sp smaller than values, 10 sp against 12 sp.
     */
    val unitFontSize: TextUnit = 10.sp
}
