/*
 * Holds the language currently chosen in the sheet; the initial value chooses English.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage.states

import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage

data class AppLanguageBottomSheetState(
    val selectedLanguage: AppLanguage,
) : BaseState {
    companion object {
        val initial = AppLanguageBottomSheetState(selectedLanguage = AppLanguage.ENGLISH)
    }
}
