/*
 * Sealed set of one-shot outputs from the settings bottom sheet: the three navigation effects each
 * carry the current value of one setting, while the two parameterless ones are singletons that
 * signal a datum info request and a finished settings update.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings.states

import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class SettingsBottomSheetEffect : BaseEffect {
    class NavigateToWaterLevel(val waterLevelFormatTypes: WaterLevelFormatTypes) :
        SettingsBottomSheetEffect()
    class NavigateToDatum(val datumTypes: DatumTypes) :
        SettingsBottomSheetEffect()
    class NavigateToTimeFormat(val timeFormatTypes: TimeFormatTypes) :
        SettingsBottomSheetEffect()
    data object ShowDatumInfo : SettingsBottomSheetEffect()
    data object SettingsUpdated : SettingsBottomSheetEffect()
}
