package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.runtime.Composable

/**
 * Both slots default to null, so a column may carry neither a top nor a bottom.
 */
fun chartColumn(
    top: (@Composable () -> Unit)? = null,
    bottom: (@Composable () -> Unit)? = null,
) = ChartColumnSlot(top = top, bottom = bottom)
