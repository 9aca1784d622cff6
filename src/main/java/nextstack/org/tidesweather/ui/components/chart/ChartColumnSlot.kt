/*
 * Holds optional composable content for the space above and below a chart column, and chartColumn
 * passes aboveContent as top and belowContent as bottom.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.runtime.Composable

class ChartColumnSlot(
    val top: (@Composable () -> Unit)? = null,
    val bottom: (@Composable () -> Unit)? = null,
)

fun chartColumn(
    aboveContent: (@Composable () -> Unit)? = null,
    belowContent: (@Composable () -> Unit)? = null,
) = ChartColumnSlot(top = aboveContent, bottom = belowContent)
