/*
 * Lists the inputs an edit-widget screen can send: typed search text, LoadNext, OnClear, and a
 * chosen station from the tide list.
 */
package nextstack.org.tidesweather.ui.activity.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class EditWidgetEvent: BaseEvent {
    class OnInputNewSearch(val search: String): EditWidgetEvent()
    data object LoadNext: EditWidgetEvent()
    data object OnClear: EditWidgetEvent()
    class OnTideItem(val station: Station): EditWidgetEvent()
}
