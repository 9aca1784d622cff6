/*
 * Holds the settings bottom sheet's whole UI state as one Settings value, and the initial state
 * starts from Settings.default.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings.states

import nextstack.org.common.models.settings.Settings
import nextstack.org.tidesweather.ui.base.BaseState

data class SettingsBottomSheetState(
    val settings: Settings
) : BaseState {

    companion object {
        val initial = SettingsBottomSheetState(
            settings = Settings.default
        )
    }
}
