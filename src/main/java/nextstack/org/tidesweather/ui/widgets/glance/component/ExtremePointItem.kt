/*
 * Renders one high or low tide in two shapes, a stacked column and a full-width row, and both use
 * the private ExtremeLabel for the arrow and the word. Time and height arrive as ready-made
 * strings and are only laid out here. The isHigh flag alone picks the icon, the tint and the label
 * text. In both shapes the height is bold at 15 sp, larger than the 13 sp time, so it reads as the
 * main figure.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.widgets.glance.GlanceThemeColors
import nextstack.org.tidesweather.ui.widgets.glance.widgetString

/**
 * A high or low tide as a column: arrow and label, then time, then height.
 */
@Composable
fun ExtremePointItemVertical(
    isHigh: Boolean,
    time: String,
    height: String,
    modifier: GlanceModifier = GlanceModifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The column uses a 16 dp arrow, smaller than the 20 dp arrow in the row form.
        ExtremeLabel(isHigh, 16.dp)
        Text(text = time, style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp))
        Text(text = height, style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold))
    }
}

/**
 * A high or low tide as a row: arrow and label at the start, the time midway, the height at the end.
 */
@Composable
fun ExtremePointItemHorizontal(
    isHigh: Boolean,
    time: String,
    height: String,
    modifier: GlanceModifier = GlanceModifier,
) {
    // fillMaxWidth is appended to the caller's modifier, so the row always spans the full width
    // and the two weighted spacers have free width to share.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        ExtremeLabel(isHigh, 20.dp)
        // The two spacers take equal shares of the free width. The time therefore sits midway
        // between the label and the height, and the height is pushed to the end.
        Spacer(GlanceModifier.defaultWeight())
        Text(text = time, style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp))
        Spacer(GlanceModifier.defaultWeight())
        Text(text = height, style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Bold))
    }
}

/** Icon, tint and label all follow [isHigh]. */
@Composable
private fun ExtremeLabel(isHigh: Boolean, iconSize: Dp) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // High water gets the up arrow and low water gets the other direction icon. Each case has
        // a fixed tint colour rather than a theme colour, so the tint is the same by day and by
        // night.
        Image(
            provider = ImageProvider(if (isHigh) R.drawable.ic_direction_up else R.drawable.ic_direction),
            contentDescription = null,
            modifier = GlanceModifier.size(iconSize),
            colorFilter = ColorFilter.tint(ColorProvider(if (isHigh) Color(0xFF5AE1FF) else Color(0xFF1774FF))),
        )
        Spacer(GlanceModifier.size(4.dp))
        // widgetString reads the label from the widget's context, so it follows that context's
        // language. Kotlin's uppercase() then upper-cases it without regard to locale.
        Text(
            text = widgetString(if (isHigh) R.string.label_high else R.string.label_low).uppercase(),
            style = TextStyle(color = GlanceThemeColors.secondaryText, fontSize = 13.sp),
        )
    }
}
