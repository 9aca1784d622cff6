/*
 * Band edges read by the overview descriptor functions. Each value is the upper edge of a band,
 * and each descriptor's own comparison decides whether the edge belongs to that band or the next.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

internal object OverviewThresholds {
    const val noRainMax = 0.0
    const val traceRainMax = 0.05
    const val lightRainMax = 2.5
    const val moderateRainMax = 7.6

    const val pressureLowMax = 1009.0
    const val pressureNormalMax = 1022.0

    const val freezingMax = 0.0
    const val coldMax = 10.0
    const val mildMax = 20.0
    const val warmMax = 30.0

    /**
     * The UV bounds are integers because overviewUvDescriptorRes takes an Int index.
     */
    const val uvLowMax = 2
    const val uvModerateMax = 5
    const val uvHighMax = 7
    const val uvVeryHighMax = 10

    const val humidityLowMax = 40.0
    const val humidityModerateMax = 70.0

    const val visibilityPoorMaxKm = 1.0
    const val visibilityModerateMaxKm = 4.0
    const val visibilityGoodMaxKm = 10.0
}
