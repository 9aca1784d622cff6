/*
 * One-shot effects sent by the More screen's view model: going back, logging out, updating the
 * widget, applying a theme, and showing an error or loading state. Most others open a destination;
 * each settings picker effect carries a value of that setting's type. NavigateToNearestTides
 * carries a count and whether recent stations exist, the premium effects carry an entry point
 * string or a Long date, and the privacy and terms effects carry the URL to open.
 */
package nextstack.org.tidesweather.ui.screens.more.states

import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.TimeZoneTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage

sealed class MoreEffect : BaseEffect {
    object NavigateBack : MoreEffect()
    object Logout : MoreEffect()
    object NavigateToPersonalInfo : MoreEffect()
    object NavigateToLogin : MoreEffect()
    object NavigateToWithSolunar : MoreEffect()
    object NavigateToWithWave : MoreEffect()
    object NavigateToAboutUs : MoreEffect()
    object NavigateToRateUs : MoreEffect()
    object NavigateToFeedback : MoreEffect()
    object UpdateWidget : MoreEffect()
    class NavigateToPremium(val entryPoint: String) : MoreEffect()
    class NavigateToPremiumInfo(val date: Long) : MoreEffect()
    class NavigateToNearestTides(val nearestCount: Int, val hasRecentStations: Boolean) : MoreEffect()
    class NavigateToSpeed(val speedFormatTypes: SpeedFormatTypes) : MoreEffect()
    class NavigateToWaterLevel(val waterLevelFormatTypes: WaterLevelFormatTypes) : MoreEffect()
    class NavigateToTemperature(val temperatureFormat: TemperatureFormatTypes) : MoreEffect()
    class NavigateToDatum(val datumTypes: DatumTypes) : MoreEffect()
    class NavigateToTimeZone(val timeZoneTypes: TimeZoneTypes) : MoreEffect()
    class NavigateToTimeFormat(val timeFormatTypes: TimeFormatTypes) : MoreEffect()
    class NavigateToAppLanguage(val current: AppLanguage) : MoreEffect()
    class Error(val errorStates: ErrorStates) : MoreEffect()
    class Loading(val loadingState: LoadingStates) : MoreEffect()
    class NavigateToPrivacyPolicy(val url: String) : MoreEffect()
    class NavigateToTermsOfUse(val url: String) : MoreEffect()
    class UpdateTheme(val themeMode: ThemeMode) : MoreEffect()
}
