/*
 * Selects which side of its point a chart label sits on.
 */
package nextstack.org.tidesweather.ui.components.chart

enum class LabelPlacement { Above, Below }
