/*
 * Sealed set of user inputs the settings bottom sheet can receive: six carry a newly chosen value
 * for one setting, one reports a tap on datum info, and one names the settings row that was
 * picked.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings.states

import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.screens.detail.settings.model.SettingsEntries

sealed class SettingsBottomSheetEvent : BaseEvent {
    class OnNewWaterLevelSelected(val waterLevelFormatType: WaterLevelFormatTypes) :
        SettingsBottomSheetEvent()
    class OnNewDatumSelected(val datumTypes: DatumTypes) : SettingsBottomSheetEvent()
    class OnNewTimeFormatSelected(val timeFormatTypes: TimeFormatTypes) :
        SettingsBottomSheetEvent()
    class OnNewTemperatureSelected(val temperatureFormat: TemperatureFormatTypes) :
        SettingsBottomSheetEvent()
    class OnNewSpeedSelected(val speedFormatType: SpeedFormatTypes) : SettingsBottomSheetEvent()
    /**
     * Shares SpeedFormatTypes with OnNewSpeedSelected, so the two differ only by event class, not
     * by payload type.
     */
    class OnNewWindSpeedSelected(val windSpeedFormat: SpeedFormatTypes) :
        SettingsBottomSheetEvent()
    /**
     * A plain object rather than a data object, so its toString is the default one.
     */
    object OnDatumInfoClicked : SettingsBottomSheetEvent()
    class OnSelectItem(val settingsEntries: SettingsEntries) : SettingsBottomSheetEvent()
}
