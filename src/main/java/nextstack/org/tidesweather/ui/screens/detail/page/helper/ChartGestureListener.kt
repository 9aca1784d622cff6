/*
 * Connects MPAndroidChart touch gestures to the detail screen. A fling sets the shared
 * LineChartState scrolling flag when it starts and clears it when it ends. Every gesture end reads
 * the data x at the chart's top-left content corner and sends it to the callback. Only the start
 * and end callbacks have code; the rest are empty.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.helper

import android.view.MotionEvent

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

import nextstack.org.tidesweather.ui.screens.detail.page.components.LineChartState

class ChartGestureListener(
    private val chart: LineChart,
    private val chartState: LineChartState,
    private val onChartGestureEnd: (Double) -> Unit
) : OnChartGestureListener {
    override fun onChartGestureStart(
        me: MotionEvent,
        lastPerformedGesture: ChartTouchListener.ChartGesture
    ) {
        // Only a fling counts as scrolling, so drags, pinches and taps leave the flag as it is.
        if (ChartTouchListener.ChartGesture.FLING == lastPerformedGesture) {
            this.chartState.scrolling = true
        }
    }

    override fun onChartGestureEnd(
        me: MotionEvent,
        lastPerformedGesture: ChartTouchListener.ChartGesture
    ) {
        // Converts the pixel at the left and top edge of the content area into data coordinates on
        // the left axis, which gives the first x value visible after the gesture.
        val ppt = chart.getValuesByTouchPoint(
            chart.viewPortHandler.contentLeft(),
            chart.viewPortHandler.contentTop(),
            YAxis.AxisDependency.LEFT
        )
        // This runs before the flag is cleared, so a listener that reacts to a fling still sees
        // scrolling as true.
        this.onChartGestureEnd(ppt.x.toDouble())

        if (ChartTouchListener.ChartGesture.FLING == lastPerformedGesture) {
            this.chartState.scrolling = false
        }
    }

    override fun onChartLongPressed(me: MotionEvent?) {
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }
}
