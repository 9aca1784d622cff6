/*
 * Builds one Settings snapshot from the settings repository and emits it as a single-value flow.
 * Raw stored values become typed options through each type's from function, while the nearest
 * count and widget station id pass through unchanged.
 */
package nextstack.org.domain.usecases.getsettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.ThemeMode
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.TimeZoneTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.domain.repositories.SettingsRepository

class GetSettingsUseCaseImpl(
    private val settingsRepository: SettingsRepository
) : GetSettingsUseCase {

    /**
     * Built with flow, so the repository reads run on each collection rather than when invoke is
     * called, and every collector gets a fresh snapshot.
     */
    override suspend fun invoke(): Flow<Settings> = flow {
       val result = with(settingsRepository) {
           Settings(
               nearestCount = getNearestCount(),
               waterLevelFormat = WaterLevelFormatTypes.from(getWaterLevelFormat()),
               timeFormat = TimeFormatTypes.from(getTimeFormat()),
               timeZone = TimeZoneTypes.from(getTimeZone()),
               datum = DatumTypes.from(getDatum()),
               speedFormat = SpeedFormatTypes.from(getSpeedFormat()),
               windSpeedFormat = SpeedFormatTypes.from(getWindSpeedFormat()),
               temperatureFormat = TemperatureFormatTypes.from(getTemperatureFormat()),
               themeMode = ThemeMode.from(getThemeMode()),
               widgetStationId = getWidgetStationId(),
           )
        }

        // Only one value is emitted, so later settings changes reach a caller only if it collects
        // again.
        emit(result)
    }
}
