/*
 * Names the two directions, Forward and Backward, a scroll can take.
 */
package nextstack.org.tidesweather.ui.components.chart

enum class ScrollDirection { Forward, Backward }
