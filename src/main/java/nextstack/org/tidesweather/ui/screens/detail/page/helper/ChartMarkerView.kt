/*
 * Popup drawn at a highlighted chart point. refreshContent writes the entry's y value into the
 * y_value text view after adjusting it through Settings, then positions the popup with getOffset.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

import nextstack.org.common.models.settings.Settings
import nextstack.org.tidesweather.R

class ChartMarkerView(
    context: Context,
    layoutResource: Int,
    val settings: Settings
) : MarkerView(context, layoutResource) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        val ypattern = this.findViewById<View>(R.id.y_value) as TextView
        // The datum adjustment runs first, and its result goes to the water-level adjustment. A
        // null entry shows the adjusted value of 0.0.
        ypattern.text = settings
            .adjustDataByWaterLevel(
                settings.adjustDataByDatum(e?.y?.toDouble() ?: 0.0)
            )
        ypattern.textSize = 11f
        ypattern.setTextColor(ContextCompat.getColor(context, R.color.lightGrey))
        // The super call comes after the text is set, so MarkerView measures and lays out the view
        // with the new content.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centres the marker horizontally and moves it down by half its height: with width 80 and
        // height 40 the offset is (-40, 20).
        return MPPointF(-width / 2f, height / 2f)
    }
}
