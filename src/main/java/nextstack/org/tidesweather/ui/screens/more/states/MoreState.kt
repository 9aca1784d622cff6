package nextstack.org.tidesweather.ui.screens.more.states

import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.settings.Settings
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.screens.more.model.SettingsItem
import nextstack.org.tidesweather.ui.screens.more.model.UserSettingsInfo

/**
 * More screen state: the user's account summary, current settings, the rows to list, whether
 * recent stations exist and whether the logout dialog is shown.
 */
data class MoreState(
    val userSettingsInfo: UserSettingsInfo,
    val settings: Settings,
    val items: List<SettingsItem>,
    val hasRecentStations: Boolean,
    val isLogoutDialogVisible: Boolean,
) : BaseState {
    companion object {
        /**
         * Logged out (no name), free, default settings and no rows until the settings are read.
         */
        val initial = MoreState(
            userSettingsInfo = UserSettingsInfo(null, "", "", PremiumStatus.Free, false),
            settings = Settings.default,
            items = listOf(),
            hasRecentStations = false,
            isLogoutDialogVisible = false,
        )
    }
}
