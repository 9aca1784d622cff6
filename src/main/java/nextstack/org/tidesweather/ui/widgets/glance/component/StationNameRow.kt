/*
 * Lays out a full-width station header: a fixed 20 dp logo, a 6 dp gap, the station name, and a 12
 * dp arrow pinned to the far end.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

import nextstack.org.tidesweather.R

/**
 * The app logo, the station's name on one line, and an arrow at the end.
 */
@Composable
fun StationNameRow(name: String) {
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The logo keeps its own colours; only the arrow at the end is tinted.
        Image(
            provider = ImageProvider(R.drawable.widget_app_logo),
            contentDescription = null,
            modifier = GlanceModifier.size(20.dp),
        )
        Spacer(GlanceModifier.width(6.dp))
        // defaultWeight gives the name all the width left after the logo, the gap and the arrow.
        // This keeps the arrow at the end, and a long name is cut to one line instead of pushing
        // the arrow out of the row.
        Text(
            text = name,
            modifier = GlanceModifier.defaultWeight(),
            style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 12.sp),
            maxLines = 1,
        )
        // The onSurface tint makes the arrow match the name's text colour in either theme.
        Image(
            provider = ImageProvider(R.drawable.ic_next),
            contentDescription = null,
            modifier = GlanceModifier.size(12.dp),
            colorFilter = ColorFilter.tint(GlanceTheme.colors.onSurface),
        )
    }
}
