/*
 * Fixed sizes, spacings and text sizes used by the widget preview components, kept in one internal
 * object so those layouts share the same values.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.components

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Dimensions {
    // Corners
    val WidgetCornerRadius = 16.dp

    // Sizes
    val SmallWidth = 170.dp
    /**
     * Medium and large widgets share the same 320.dp width.
     */
    val MediumWidth = 320.dp
    val LargeWidth = 320.dp

    // Station row specific
    val StationRowHeight = 20.dp
    /**
     * Equals StationRowHeight, so the logo is as tall as the row.
     */
    val StationRowLogoSize = 20.dp
    val StationRowLogoSpacing = 6.dp
    val StationRowNextIconSize = 12.dp

    // Spacing
    val SmallSpacing = 10.dp
    val MediumSpacing = 14.dp
    val MetricSpacing = 2.dp
    val LargeSpacing = 24.dp

    // Text
    val SmallTextSize = 12.sp
    val MetricLabelSize = 11.sp
    val MetricValueSize = 13.sp
    val DateTimeTextSize = 14.sp

    // Metrics
    val MetricIconSize = 14.dp
    val MetricIconSpacing = 4.dp
    val MetricRowSpacing = 16.dp

    // Preview specific
    val PreviewPadding = 14.dp
    val PreviewMediumSpacing = 8.dp
}
