package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height

import nextstack.org.tidesweather.ui.widgets.glance.GlanceThemeColors

/**
 * Content lambda for the [WidgetDivider] composable.
 */
val widgetDividerContent: @Composable (() -> Unit) = {}

/**
 * A one-dp line across the widget in the secondary text colour.
 */
@Composable
fun WidgetDivider() {
    Box(
        modifier = GlanceModifier.fillMaxWidth().height(1.dp).background(GlanceThemeColors.secondaryText),
        content = widgetDividerContent,
    )
}
