/*
 * Slider events: each slide reports its new integer progress, and OnDone confirms the choice.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class SliderBottomSheetEvent : BaseEvent {
    class OnNewSlide(val slideProgress: Int) : SliderBottomSheetEvent()
    object OnDone : SliderBottomSheetEvent()
}
