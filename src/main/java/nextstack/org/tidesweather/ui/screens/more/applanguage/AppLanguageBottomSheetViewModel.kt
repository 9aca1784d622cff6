/*
 * Holds the language chosen in the picker and turns a save into a result effect. The state starts
 * from the shared initial value and is overwritten at once with the language passed in. Later
 * OnSelectLanguage events only change that selection, and OnSave reads whatever is selected at
 * that moment.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage

import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.more.applanguage.states.AppLanguageBottomSheetState
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage

class AppLanguageBottomSheetViewModel(
    currentLanguage: AppLanguage
) : BaseViewModel<AppLanguageBottomSheetState, AppLanguageBottomSheetEffect, AppLanguageBottomSheetEvent>(
    initialState = AppLanguageBottomSheetState.initial
) {
    init {
        obtainState { it.copy(selectedLanguage = currentLanguage) }
    }

    override fun sendEvent(event: AppLanguageBottomSheetEvent) {
        when (event) {
            is AppLanguageBottomSheetEvent.OnSelectLanguage ->
                obtainState { it.copy(selectedLanguage = event.language) }
            AppLanguageBottomSheetEvent.OnSave -> {
                // The item's id is the language code, which the fragment turns back into a
                // language with AppLanguage.fromCode; the native name serves as the display name.
                sendEffect(
                    AppLanguageBottomSheetEffect.NavigateBackResult(
                        selectableItem = SelectableItem(
                            id = stateUi.value.selectedLanguage.code,
                            name = stateUi.value.selectedLanguage.nativeName,
                            description = "",
                            resultKey = "AppLanguage",
                            isSelected = true
                        )
                    )
                )
            }
        }
    }
}
