package nextstack.org.tidesweather.ui.widgets.glance.component

import androidx.compose.runtime.Composable

/**
 * Content lambda for the [WidgetDivider] composable.
 */
val widgetDividerContent: @Composable (() -> Unit) = {}
