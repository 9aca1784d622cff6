/*
 * Shows widget content only to subscribers. PremiumOnlyBox composes its content while
 * WidgetDataReceiver reports a subscription, and otherwise fills its area with a badge. The badge
 * comes from two shared lambdas: premiumContent wraps premiumRowContent in a centred row. That row
 * shows a rounded Pro pill with white text in both day and night, followed by the get-premium
 * label. The subscription flag is read by collecting a flow, so any change recomposes the box and
 * swaps between content and badge.
 */
package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver
import nextstack.org.tidesweather.ui.widgets.glance.GlanceThemeColors
import nextstack.org.tidesweather.ui.widgets.glance.widgetString

/**
 * Row content for the "Pro" / "Go Premium" badge inside [PremiumOnlyBox].
 */
val premiumRowContent: @Composable (RowScope.() -> Unit) =
    {
        Text(
            text = widgetString(R.string.label_pro),
            modifier = GlanceModifier
                .cornerRadius(8.dp)
                .background(Color(0xFFFFA726))
                .padding(horizontal = 6.dp, vertical = 2.dp),
            style = TextStyle(
                color = ColorProvider(day = Color.White, night = Color.White),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            ),
            maxLines = 1,
        )
        Spacer(GlanceModifier.size(4.dp))
        Text(
            text = widgetString(R.string.label_get_premium),
            style = TextStyle(
                color = GlanceThemeColors.colors.onBackground,
                fontSize = 12.sp,
            ),
            maxLines = 1,
        )
    }

/**
 * Vertically centered row holding the premium badge.
 */
val premiumContent: @Composable (() -> Unit) = {
    Row(verticalAlignment = Alignment.CenterVertically) { premiumRowContent() }
}

/**
 * Shows [content] to subscribers; without a subscription the premium badge stands in its place.
 */
@Composable
fun PremiumOnlyBox(
    modifier: GlanceModifier = GlanceModifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit,
) {
    // collectAsState without an initial value exists only for StateFlow, so the first composition
    // already has the current subscription state. Each new value recomposes this box.
    val subscribed by WidgetDataReceiver.subscriptionState.collectAsState()
    // The caller's modifier and alignment apply to this outer box in both branches, so the badge
    // takes the same place and size the content would.
    Box(modifier = modifier, contentAlignment = contentAlignment) {
        if (subscribed) {
            // When subscribed, the content is composed as given, with nothing drawn behind it.
            content()
        } else {
            // Without a subscription the content is not composed at all. fillMaxSize with the
            // theme background covers the whole box, and the badge is centred inside it.
            Box(
                modifier = GlanceModifier.fillMaxSize().background(GlanceTheme.colors.background),
                contentAlignment = Alignment.Center,
                content = premiumContent,
            )
        }
    }
}
