/*
 * Holds the selection sheet's state and turns screen events into state updates or a result effect.
 * The constructor seeds the title and items. OnSelectItem marks only the matching id as selected.
 * OnDone reads the selected item from the current state and emits it as NavigateBackResult.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet

import androidx.compose.runtime.toMutableStateList
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetState

internal class SelectableBottomSheetViewModel(
    pageTitle: String,
    selectableItems: List<SelectableItem>,
) : BaseViewModel<
        SelectableBottomSheetState,
        SelectableBottomSheetEffect,
        SelectableBottomSheetEvent,
        >(initialState = SelectableBottomSheetState.initial) {

    init {
        obtainState { copy(pageTitle = pageTitle, selectableItems = selectableItems.toMutableStateList()) }
    }

    override fun sendEvent(event: SelectableBottomSheetEvent) {
        when (event) {
            is SelectableBottomSheetEvent.OnSelectItem -> updateSelectedData(event.selectableItem)
            SelectableBottomSheetEvent.OnDone -> sendEffect(
                SelectableBottomSheetEffect.NavigateBackResult(getSelectedItem())
            )
        }
    }

    private fun updateSelectedData(selectableItem: SelectableItem) {
        obtainState {
            // For example, with ids 1, 2 and 3 where 1 is selected, choosing id 3 gives false,
            // false, true, and items sharing that id would all be marked.
            val temp = selectableItems.map {
                it.copy(isSelected = selectableItem.id == it.id)
            }
            copy(selectableItems = temp.toMutableStateList())
        }
    }

    private fun getSelectedItem(): SelectableItem {
        // first throws NoSuchElementException if nothing is selected, so OnDone needs a prior
        // selection.
        return stateUi.value.selectableItems.first { it.isSelected }
    }
}
