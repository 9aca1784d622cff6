/*
 * Stores one station id for each widget in private shared preferences, under a key built from the
 * widget id.
 */
package nextstack.org.tidesweather.ui.widgets

import android.content.Context

/**
 * Which station each home-screen widget shows, kept by app widget id.
 */
class WidgetHelper(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun saveWidgetStation(widgetId: Int, stationId: String) {
        // apply writes to disk asynchronously, but later reads through these preferences see the
        // new value at once.
        preferences.edit().putString(key(widgetId), stationId).apply()
    }

    /**
     * null when the widget has no saved station.
     */
    fun getWidgetStationId(widgetId: Int): String? = preferences.getString(key(widgetId), null)

    /**
     * For example, widget id 12 gives "widget_station_12".
     */
    private fun key(widgetId: Int) = "widget_station_$widgetId"

    companion object {
        const val PREFERENCES_NAME = "widget_preferences"
    }
}
