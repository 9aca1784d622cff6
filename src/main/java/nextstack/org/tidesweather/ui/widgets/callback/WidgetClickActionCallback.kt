/*
 * Handles taps on the solunar and wave widgets by opening MainActivity. Without an active
 * subscription it sends the premium action. Otherwise it resolves the tapped widget's app widget
 * id and picks that widget's station id, falling back to the current station. It passes that
 * station with an optional detail tab as extras. The action strings and extra keys in the
 * companion object are what MainActivity reads to route the launch.
 */
package nextstack.org.tidesweather.ui.widgets.callback

import android.content.Context
import android.content.Intent

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver
import nextstack.org.tidesweather.ui.widgets.resolveAppWidgetId as resolveProviderAppWidgetId
import nextstack.org.tidesweather.ui.widgets.solunar.SolunarWidget
import nextstack.org.tidesweather.ui.widgets.solunar.SolunarWidgetReceiver
import nextstack.org.tidesweather.ui.widgets.wave.WaveWidget
import nextstack.org.tidesweather.ui.widgets.wave.WaveWidgetReceiver

class WidgetClickActionCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // Switches to the main dispatcher, running at once if already on it, before reading the
        // receiver's state and starting the activity.
        withContext(Dispatchers.Main.immediate) {
            val subscriptionActive = WidgetDataReceiver.subscriptionState.value
            if (!subscriptionActive) {
                val intent =
                    Intent(context, MainActivity::class.java).apply {
                        // NEW_TASK is needed to start an activity from a non-activity context, and
                        // CLEAR_TOP removes activities above an existing MainActivity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        action = ActionType.PREMIUM.value
                        putExtra(WIDGET_NAVIGATE_TO_PREMIUM, WIDGET_NAVIGATE_TO_PREMIUM)
                    }
                context.startActivity(intent)

                // Leaves only the withContext block, so no station intent is sent.
                return@withContext
            }

            val appWidgetId = resolveAppWidgetId(context, glanceId)
            val stationId =
                if (appWidgetId >= 0) {
                    WidgetDataReceiver.getWidgetStationId(appWidgetId)
                } else {
                    WidgetDataReceiver.currentStationId
                }
            val detailTab = parameters[DETAIL_TAB_PARAM]
            val intent =
                Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    action = ActionType.STATION_DETAIL.value
                    putExtra(WIDGET_NAVIGATE_TO_STATION_DETAIL, stationId)
                    // The tab extra is added only when the click action carried that parameter.
                    if (detailTab != null) {
                        putExtra(WIDGET_NAVIGATE_TO_DETAIL_TAB, detailTab)
                    }
                }
            context.startActivity(intent)
        }
    }

    private suspend fun resolveAppWidgetId(
        context: Context,
        glanceId: GlanceId,
    ): Int {
        // Providers are tried in order, the first non-negative id wins, and -1 means no match.
        val providers =
            listOf(
                SolunarWidget::class.java to SolunarWidgetReceiver::class.java,
                WaveWidget::class.java to WaveWidgetReceiver::class.java,
            )
        for ((widgetClass, receiverClass) in providers) {
            val resolved =
                resolveProviderAppWidgetId(
                    context,
                    glanceId,
                    widgetClass,
                    receiverClass,
                )
            if (resolved >= 0) return resolved
        }
        return -1
    }

    enum class ActionType(
        val value: String,
    ) {
        STATION_DETAIL("stationDetail"),
        PREMIUM("premium"),
    }

    companion object {
        val DETAIL_TAB_PARAM = ActionParameters.Key<String>("widget_detail_tab")
        const val WIDGET_NAVIGATE_TO_STATION_DETAIL = "stationId"
        const val WIDGET_NAVIGATE_TO_PREMIUM = "navToPremium"
        const val WIDGET_NAVIGATE_TO_DETAIL_TAB = "detailTab"
    }
}
