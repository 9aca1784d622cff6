/*
 * Connects the solunar widget to the system's update broadcasts. A SolunarWidget instance renders
 * the widget, and every update first asks WidgetDataReceiver to refresh the affected widget ids.
 */
package nextstack.org.tidesweather.ui.widgets.solunar

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver

class SolunarWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SolunarWidget()

    /** The updated widgets' data is read again before their content is composed. */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The refresh is started before super.onUpdate hands the same ids to Glance for the
        // update.
        WidgetDataReceiver.refresh(appWidgetIds)
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
