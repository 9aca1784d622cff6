package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/**
 * pixelPoint is in canvas pixels; placement picks the side, and useSecondaryBelowOffset widens only
 * the Below gap.
 */
internal data class LabelCandidate(
    val index: Int,
    val priority: Int,
    val placement: LabelPlacement,
    val text: AnnotatedString,
    val pixelPoint: Offset,
    val style: TextStyle,
    val useSecondaryBelowOffset: Boolean
)
