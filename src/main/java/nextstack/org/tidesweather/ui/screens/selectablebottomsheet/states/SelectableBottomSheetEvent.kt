/*
 * Declares the events the selectable bottom sheet can send: picking one SelectableItem, or OnDone,
 * which carries no data.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.model.SelectableItem

sealed class SelectableBottomSheetEvent : BaseEvent {
    class OnSelectItem(val selectableItem: SelectableItem) : SelectableBottomSheetEvent()
    object OnDone : SelectableBottomSheetEvent()
}
