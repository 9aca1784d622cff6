/*
 * Tests the chart's layout maths directly, then the composed AdvancedLinearChart inside a real
 * activity. buildChartXLayout turns a plot rect, data sets, axis config and pixel padding into
 * positions for points, grid lines and ghosts. buildYScale picks the value domain that yToPx maps
 * into a rect. The composable test registers ComponentActivity so ActivityScenario can launch it
 * and sets the chart as its content. It then measures the column labels in dp through their
 * semantics bounds and swipes to the end to read the scroll callback.
 */
package nextstack.org.tidesweather.ui.components.chart

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdvancedLinearChartTest {
    /**
     * An empty rule launches no activity; the test starts its own, and this rule only finds nodes
     * and waits for idle.
     */
    @get:Rule val compose = createEmptyComposeRule()

    // Points sit on an even step inside the edge insets; proportional grid lines fall halfway
    // between them, ghosts continue the step; a proportional column count widens the step.
    @Test fun xLayoutSpacesPointsGridAndGhosts() {
        // Four points at x = 0..3 with a constant y, so only the x spacing matters.
        val line = ChartDataSet("s", (0..3).map { ChartPoint(it.toFloat(), 1f) }, DataSetStyle.Line(Color.Black))
        // A width of 340 minus 20 px insets on each side leaves 300 px for three gaps, so the step
        // is 100 px.
        val layout = buildChartXLayout(Rect(0f, 0f, 340f, 100f), listOf(line), AxisConfig(), ChartPaddingPx(20f, 0f, 20f, 0f))
        // The points sit at 20 + n * 100 for n = 0..3.
        assertEquals(listOf(20f, 120f, 220f, 320f), layout.onPointGridXPositions())
        // The midpoints between neighbours: 20 + 50 = 70, then every 100 px after that.
        assertEquals(listOf(70f, 170f, 270f), layout.proportionalGridXPositions())
        // One step before the first point: 20 - 100 = -80.
        assertEquals(-80f, layout.leadingGhostX(1), 0.01f)
        // One step past the last point: 320 + 100 = 420.
        assertEquals(420f, layout.trailingGhostX(1), 0.01f)
        // With six proportional columns, the same 300 px inner width gives a 60 px step, which
        // equals 300 / (6 - 1).
        val columns = buildChartXLayout(Rect(0f, 0f, 340f, 100f), listOf(line), AxisConfig(gridMode = GridMode.Proportional), ChartPaddingPx(20f, 0f, 20f, 0f), proportionalColumnCount = 6)
        assertEquals(60f, columns.stepPx, 0.01f)
    }

    // The y domain pads the data by a fifth of its range (flat data by 1); a given range wins.
    @Test fun yScalePadsTheDataUnlessARangeIsGiven() {
        // Values 10 and 20 give a range of 10, and a fifth of that is 2, so the domain is 8..22.
        val sets = listOf(ChartDataSet("s", listOf(ChartPoint(0f, 10f), ChartPoint(1f, 20f)), DataSetStyle.Line(Color.Black)))
        assertEquals(ChartYScale(8f, 22f), buildYScale(sets, AxisConfig()))
        // A given yRange is used as it stands, whatever the data.
        assertEquals(ChartYScale(0f, 5f), buildYScale(sets, AxisConfig(yRange = 0f..5f)))
        val flat = listOf(ChartDataSet("s", listOf(ChartPoint(0f, 3f), ChartPoint(1f, 3f)), DataSetStyle.Line(Color.Black)))
        // Flat data at 3 has no range, so it is padded by 1 on each side, giving 2..4.
        assertEquals(ChartYScale(2f, 4f), buildYScale(flat, AxisConfig()))
        // The value 1 in 0..4 is a quarter of the way up. In a 100 px tall rect measured from the
        // top, that is 100 - 25 = 75.
        assertEquals(75f, ChartYScale(0f, 4f).yToPx(1f, Rect(0f, 0f, 10f, 100f)), 0.01f)
    }

    // With more points than maxVisiblePoints the chart scrolls; column slots are centred on their
    // points, and a drag to the end reports Forward.
    @Test fun columnsFollowTheirPointsAndTheEndOfAScrollIsReported() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Registers ComponentActivity with the shadow package manager so that
        // ActivityScenario.launch can resolve it.
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            name = ComponentActivity::class.java.name
            packageName = app.packageName
        })
        // Holds the last direction onScroll reported; it stays null if the chart never reports
        // one.
        var scrolled: ScrollDirection? = null
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { activity ->
            activity.setContent {
                // A fixed 300 x 200 dp box, so the dp arithmetic below holds.
                Box(Modifier.size(300.dp, 200.dp)) {
                    AdvancedLinearChart(
                        modifier = Modifier.fillMaxSize().testTag("chart"),
                        dataSets = listOf(ChartDataSet("s", (0..7).map { ChartPoint(it.toFloat(), it.toFloat()) }, DataSetStyle.Line(Color.Black))),
                        axisConfig = AxisConfig(gridMode = GridMode.Proportional),
                        maxVisiblePoints = 4,
                        columnSlots = (0..7).map { chartColumn(belowContent = { Text("c$it") }) },
                        style = AdvancedChartStyle(PaddingValues(0.dp), PaddingValues(horizontal = 30.dp), columnBottomSlotHeight = 20.dp),
                        onScroll = { scrolled = it },
                    )
                }
            }
        }
        // 8 points, 4 visible in 300dp: content 700dp wide, step (700 - 60) / 7.
        val step = 640f / 7
        // The bounds are in px, so dividing by density gives dp, comparable with step.
        fun centre(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center.x / compose.density.density
        // The label for column n is centred on its point, at the 30 dp left padding plus n steps.
        // The 1 dp tolerance absorbs rounding.
        assertEquals(30f + step, centre("c1"), 1f)
        assertEquals(30f + 2 * step, centre("c2"), 1f)
        // Four left swipes carry the scroll to the end of the 700 dp content.
        repeat(4) { compose.onNodeWithTag("chart").performTouchInput { swipeLeft() } }
        compose.waitForIdle()
        assertEquals(ScrollDirection.Forward, scrolled)
        // After scrolling 700 - 300 = 400 dp, the last label sits at 30 + 7 steps - 400 = 270 dp,
        // which is the box width minus the 30 dp right padding.
        assertEquals(30f + 7 * step - 400f, centre("c7"), 1f)
    }
}
