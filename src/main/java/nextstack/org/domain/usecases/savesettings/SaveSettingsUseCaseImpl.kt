/*
 * Breaks a Settings object into primitive values and stores each one through its own
 * SettingsRepository setter.
 */
package nextstack.org.domain.usecases.savesettings

import nextstack.org.common.models.settings.Settings
import nextstack.org.domain.repositories.SettingsRepository

/**
 * Writes every field in the raw form GetSettingsUseCase reads back.
 */
class SaveSettingsUseCaseImpl(
    private val settingsRepository: SettingsRepository
) : SaveSettingsUseCase {
    override suspend fun invoke(settings: Settings) {
        with(settingsRepository) {
            // nearestCount is stored as given, and no range check happens here.
            setNearestCount(settings.nearestCount)
            setWaterLevelFormat(settings.waterLevelFormat.value)
            // Time format is stored as its Int id, while the other enum-like fields are stored as
            // their value strings.
            setTimeFormat(settings.timeFormat.id)
            setTimeZone(settings.timeZone.value)
            setDatum(settings.datum.value)
            setSpeedFormat(settings.speedFormat.value)
            setWindSpeedFormat(settings.windSpeedFormat.value)
            setTemperatureFormat(settings.temperatureFormat.value)
            setThemeMode(settings.themeMode.value)
            // A null widgetStationId is passed through as null.
            setWidgetStationId(settings.widgetStationId)
        }
    }
}
