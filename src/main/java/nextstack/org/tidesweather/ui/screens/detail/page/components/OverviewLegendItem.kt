/*
 * Label and colour pair for one entry of an overview chart legend.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color

internal data class OverviewLegendItem(
    val label: String,
    val color: Color,
)
