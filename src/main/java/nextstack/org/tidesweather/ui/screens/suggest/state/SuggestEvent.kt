/*
 * User actions on the suggest screen; the two input events carry the new field text, while close
 * and add carry none.
 */
package nextstack.org.tidesweather.ui.screens.suggest.state

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class SuggestEvent : BaseEvent {
    class OnInputIdChanged(val stationId: String) : SuggestEvent()
    class OnInputNameChanged(val stationName: String) : SuggestEvent()
    object OnClose : SuggestEvent()
    object OnAddStation : SuggestEvent()
}
