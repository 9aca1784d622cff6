/*
 * User actions on the widgets preview screen, as payload-free singletons implementing BaseEvent.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.states

import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class WidgetsPreviewEvent : BaseEvent {
    object OnBack : WidgetsPreviewEvent()

    object OnLocation : WidgetsPreviewEvent()
}
