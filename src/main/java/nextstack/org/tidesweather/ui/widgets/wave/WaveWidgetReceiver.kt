/*
 * Connects the wave widget to the system's update broadcasts. A WaveWidget instance renders the
 * widget, and every update first asks WidgetDataReceiver to refresh the affected widget ids.
 */
package nextstack.org.tidesweather.ui.widgets.wave

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver

class WaveWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WaveWidget()

    /** The updated widgets' data is read again before their content is composed. */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The refresh is started before super.onUpdate hands the same ids to Glance for the
        // update.
        WidgetDataReceiver.refresh(appWidgetIds)
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
