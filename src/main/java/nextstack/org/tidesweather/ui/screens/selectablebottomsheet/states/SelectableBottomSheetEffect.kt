/*
 * Declares the selectable bottom sheet's effects; its single case carries the chosen
 * SelectableItem back out of the sheet.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.SelectableItem

sealed class SelectableBottomSheetEffect : BaseEffect {
    class NavigateBackResult(val selectableItem: SelectableItem) : SelectableBottomSheetEffect()
}
