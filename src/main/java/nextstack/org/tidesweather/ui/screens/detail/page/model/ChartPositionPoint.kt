/*
 * Chart ends, each with a signed index.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

enum class ChartPositionPoint(
    val index: Int,
) {
    START(-1),
    END(1),
}
