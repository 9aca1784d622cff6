/*
 * Holds the selectable bottom sheet's page title and its list of SelectableItem entries, along
 * with an empty starting value.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.model.SelectableItem

data class SelectableBottomSheetState(
    val pageTitle: String,
    val selectableItems: List<SelectableItem>
) : BaseState {
    companion object {
        /**
         * Starting value with an empty title and no items.
         */
        val initial: SelectableBottomSheetState = SelectableBottomSheetState("", listOf())
    }
}
