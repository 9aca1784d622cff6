/*
 * Immutable widgets preview state holding the shown widget layout and a nullable station.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.screens.wigdetspreview.model.WidgetsPreviewType

data class WidgetsPreviewState(
    val pageType: WidgetsPreviewType,
    val station: Station?,
): BaseState {
    companion object {
        /**
         * Starting value: solunar layout and no station.
         */
        val initial = WidgetsPreviewState(
            pageType = WidgetsPreviewType.WITH_SOLUNAR,
            station = null
        )
    }
}
