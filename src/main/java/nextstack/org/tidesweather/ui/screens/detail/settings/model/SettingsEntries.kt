/*
 * Names the three settings rows the bottom sheet lets a user pick.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings.model

enum class SettingsEntries {
    WATER_LEVEL, DATUM, TIME_FORMAT
}
