/*
 * Maps a Glance id to its platform app widget id by pairing its index among the widget class's
 * Glance ids with the same index in the receiver's app widget ids, returning -1 when either list
 * lacks that index.
 */
package nextstack.org.tidesweather.ui.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver

suspend fun resolveAppWidgetId(
    context: Context,
    glanceId: GlanceId,
    widgetClass: Class<out GlanceAppWidget>,
    receiverClass: Class<out GlanceAppWidgetReceiver>,
): Int {
    val manager = GlanceAppWidgetManager(context)
    val glanceIds = manager.getGlanceIds(widgetClass)
    val index = glanceIds.indexOf(glanceId)
    if (index < 0) return -1

    // The glance id's position is matched to the same position in the receiver's app widget ids.
    val ids =
        AppWidgetManager
            .getInstance(context)
            .getAppWidgetIds(ComponentName(context, receiverClass))
    // The bounds check stops a shorter receiver list from throwing.
    return if (index >= 0 && index < ids.size) ids[index] else -1
}
