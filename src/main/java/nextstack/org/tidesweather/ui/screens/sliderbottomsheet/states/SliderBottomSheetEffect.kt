/*
 * Closes the slider bottom sheet and returns the chosen progress to its caller.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class SliderBottomSheetEffect : BaseEffect {
    class NavigateBackWithResult(val selectedSliderProgress: Int) : SliderBottomSheetEffect()
}
