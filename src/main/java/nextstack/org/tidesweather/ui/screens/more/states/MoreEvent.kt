/*
 * User actions on the More screen: going back, the account rows, the logout request with its
 * approve and cancel answers, tapping an option row, and one event per setting for the newly
 * picked value. Speed and wind speed have separate events although both carry a SpeedFormatTypes,
 * so a handler can tell the two settings apart.
 */
package nextstack.org.tidesweather.ui.screens.more.states

import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.TimeZoneTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.screens.more.model.MoreUiDataTypes

sealed class MoreEvent : BaseEvent {
    object OnBack : MoreEvent()
    object OnAccount : MoreEvent()
    object OnAccountSubscriptionUpdate : MoreEvent()
    object OnLogoutRequest : MoreEvent()
    object OnLogoutRequestApproved : MoreEvent()
    object OnLogoutRequestCanceled : MoreEvent()
    /**
     * Carries the type of the tapped row.
     */
    class OnOptionItem(val type: MoreUiDataTypes) : MoreEvent()
    class OnNewNearestCountSelected(val count: Int) : MoreEvent()
    class OnNewSpeedSelected(val speedFormatType: SpeedFormatTypes) : MoreEvent()
    class OnNewWindSpeedSelected(val windSpeedFormat: SpeedFormatTypes) : MoreEvent()
    class OnNewDatumSelected(val datumTypes: DatumTypes) : MoreEvent()
    class OnNewTimeFormatSelected(val timeFormatTypes: TimeFormatTypes) : MoreEvent()
    class OnNewTimeZoneSelected(val timeZoneTypes: TimeZoneTypes) : MoreEvent()
    class OnNewWaterLevelSelected(val waterLevelFormatType: WaterLevelFormatTypes) : MoreEvent()
    class OnNewTemperatureSelected(val temperatureFormat: TemperatureFormatTypes) : MoreEvent()
    class OnNewThemeSelected(val themeMode: ThemeMode) : MoreEvent()
}
