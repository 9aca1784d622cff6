/*
 * Holds the default grid line color shared across the chart package.
 */
package nextstack.org.tidesweather.ui.components.chart

import androidx.compose.ui.graphics.Color

internal val DefaultGridColor = Color(0xFFDADDE1)
