/*
 * Keeps the slider sheet's state, starting from the values passed in at creation, and turns user
 * events into state changes or a result effect. Each slide overwrites the current progress. OnDone
 * emits the latest stored progress as an effect for the fragment to act on.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet

import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetState

class SliderBottomSheetViewModel(
    pageTitle: String,
    pageInfo: String,
    pageSubInfo: String,
    minSliderProgressValue: Float,
    maxSliderProgressValue: Float,
    currentSliderProgressValue: Int,
) : BaseViewModel<SliderBottomSheetState, SliderBottomSheetEffect, SliderBottomSheetEvent>(
    SliderBottomSheetState.initial
) {
    init {
        // Replaces the initial state with the constructor values right away, so the first read of
        // the state already sees them. Copy takes these values by position.
        obtainState {
            it.copy(
                pageTitle,
                pageInfo,
                pageSubInfo,
                maxSliderProgressValue,
                minSliderProgressValue,
                currentSliderProgressValue,
            )
        }
    }

    override fun sendEvent(event: SliderBottomSheetEvent) {
        when (event) {
            is SliderBottomSheetEvent.OnNewSlide -> updateSliderProgress(event.slideProgress)
            SliderBottomSheetEvent.OnDone -> {
                // The progress is read from the state at the moment OnDone arrives, so the last
                // slide before it is the value that gets returned.
                sendEffect(SliderBottomSheetEffect.NavigateBackWithResult(stateUi.value.currentSlideProgress))
            }
        }
    }

    private fun updateSliderProgress(progressValue: Int) {
        obtainState {
            it.copy(currentSlideProgress = progressValue)
        }
    }
}
