/*
 * Screen state of the slider bottom sheet: three texts, the float bounds of the slider and its
 * current integer position.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseState

data class SliderBottomSheetState(
    val pageTitle: String,
    val pageInfo: String,
    val pageSubInfo: String,
    val maxSlideProgress: Float,
    val minSlideProgress: Float,
    val currentSlideProgress: Int,
) : BaseState {
    companion object {
        /**
         * All texts are empty, and the bounds and the progress are zero.
         */
        val initial = SliderBottomSheetState("", "", "", 0f, 0f, 0)
    }
}
