package nextstack.org.tidesweather.ui.widgets.glance

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.glance.LocalContext

/**
 * A string of the widget's context, which BaseGlanceAppWidget wraps with the app locale.
 */
@Composable
fun widgetString(@StringRes id: Int): String = LocalContext.current.getString(id)
