/*
 * Shows one wave metric as an icon beside a two-line column, with the label above the bold value.
 * Every size, gap and font size comes from Dimensions, so editing those values restyles every item
 * alike.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle

/**
 * One wave metric: its [icon], then [label] over [value], each on one line.
 */
@Composable
fun WaveMetricItem(
    modifier: GlanceModifier,
    @DrawableRes icon: Int,
    label: String,
    value: String,
) {
    // modifier has no default, so every caller must pass one. That modifier is the only thing that
    // can size or place the item.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The icon is tinted onSurface, the same colour as both texts, so a single-colour drawable
        // follows the theme.
        Image(
            provider = ImageProvider(icon),
            contentDescription = null,
            modifier = GlanceModifier.size(Dimensions.iconSize),
            colorFilter = ColorFilter.tint(GlanceTheme.colors.onSurface),
        )
        Spacer(GlanceModifier.width(Dimensions.iconSpacing))
        // The column has no weight, so without a width from the caller the row is as wide as the
        // icon, the gap and the wider of the two texts.
        Column {
            Text(
                text = label,
                style = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = Dimensions.labelFontSize),
                maxLines = 1,
            )
            Spacer(GlanceModifier.height(Dimensions.labelSpacing))
            // Both texts are limited to one line, so the item stays two text lines tall whatever
            // the strings are.
            Text(
                text = value,
                style = TextStyle(
                    color = GlanceTheme.colors.onSurface,
                    fontSize = Dimensions.valueFontSize,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 1,
            )
        }
    }
}
