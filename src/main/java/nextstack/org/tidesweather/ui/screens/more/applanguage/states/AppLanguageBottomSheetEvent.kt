/*
 * Actions of the app language sheet: choosing a language from the list and saving the choice.
 */
package nextstack.org.tidesweather.ui.screens.more.applanguage.states

import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage

sealed class AppLanguageBottomSheetEvent : BaseEvent {
    class OnSelectLanguage(val language: AppLanguage) : AppLanguageBottomSheetEvent()
    object OnSave : AppLanguageBottomSheetEvent()
}
