/*
 * The single effect of the app language sheet: going back with the chosen language as a
 * SelectableItem result.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage.states

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.SelectableItem

sealed class AppLanguageBottomSheetEffect : BaseEffect {
    class NavigateBackResult(val selectableItem: SelectableItem) : AppLanguageBottomSheetEffect()
}
