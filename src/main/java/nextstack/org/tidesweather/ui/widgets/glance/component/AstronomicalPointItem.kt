/*
 * Draws one sun or moon event as a single compact row: a fixed 16 dp icon, a 4 dp gap, then the
 * time at 13 sp in the theme's onSurface colour.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * A sun or moon event: its icon [abbr] and its [time].
 */
@Composable
fun AstronomicalPointItem(
    @DrawableRes abbr: Int,
    time: String,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has no colour filter, so its drawable keeps its own colours in both themes.
        Image(
            provider = ImageProvider(abbr),
            contentDescription = null,
            modifier = GlanceModifier.size(16.dp),
        )
        Spacer(GlanceModifier.width(4.dp))
        // maxLines = 1 keeps a long time string from wrapping and making the row taller.
        Text(
            text = time,
            style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 13.sp),
            maxLines = 1,
        )
    }
}
