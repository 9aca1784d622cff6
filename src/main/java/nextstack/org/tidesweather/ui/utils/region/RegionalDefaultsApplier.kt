/*
 * Fills in unit and datum settings from the device's region the first time it runs, unless
 * onboarding is already complete. applyIfNeeded checks a flag in the shared preferences file, and
 * then applyDefaults picks imperial or metric values from the region code. It only overwrites
 * settings whose raw preference keys are missing or blank, and it saves through the settings use
 * cases. markApplied then sets the flag, so later calls return early.
 */
package nextstack.org.tidesweather.ui.utils.region

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import nextstack.org.common.IMPERIAL_UNIT_REGIONS
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase

/**
 * Applies sensible defaults based on the user's inferred region when settings have not been set yet.
 */
class RegionalDefaultsApplier(
    private val context: Context,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
) {

    /**
     * The flag is written only after applyDefaults returns, so if it throws, the next call tries
     * again.
     */
    suspend fun applyIfNeeded() {
        if (isApplied()) return
        applyDefaults()
        markApplied()
    }

    private suspend fun applyDefaults() {
        val region = getUserRegion()
        // Imperial is chosen only when the uppercased code is in IMPERIAL_UNIT_REGIONS; every
        // other code gets metric defaults.
        val isImperial = region in IMPERIAL_UNIT_REGIONS

        val preferences = context.getSharedPreferences(
            "com.nextstack.settings_preferences",
            Context.MODE_PRIVATE,
        )

        // A setting counts as user-chosen only when a non-blank string is stored under its key; an
        // absent or blank value lets the regional default replace it.
        val hasSpeedFormat = !preferences.getString(KEY_SPEED_FORMAT, "").isNullOrBlank()
        val hasWindSpeedFormat = !preferences.getString(KEY_WIND_SPEED_FORMAT, "").isNullOrBlank()
        val hasTemperatureFormat = !preferences.getString(KEY_TEMPERATURE_FORMAT, "").isNullOrBlank()
        // Time format is stored as an int, and -1 marks it as absent.
        val hasTimeFormat = preferences.getInt(KEY_TIME_FORMAT, -1) != -1
        val hasWaterLevelFormat = !preferences.getString(KEY_WATER_LEVEL_FORMAT, "").isNullOrBlank()
        val hasDatum = !preferences.getString(KEY_DATUM, "").isNullOrBlank()

        // The same speed default fills both speedFormat and windSpeedFormat.
        val defaultSpeed = if (isImperial) {
            SpeedFormatTypes.MILES_PER_HOUR
        } else {
            SpeedFormatTypes.METERS_PER_SECOND
        }
        val defaultTimeFormat = if (isImperial) {
            TimeFormatTypes.AM_PM_12
        } else {
            TimeFormatTypes.HOUR_CLOCK_24
        }
        val defaultWaterLevelFormat = if (isImperial) {
            WaterLevelFormatTypes.FEET
        } else {
            WaterLevelFormatTypes.METER
        }
        val defaultTemperatureFormat = if (isImperial) {
            TemperatureFormatTypes.FAHRENHEIT
        } else {
            TemperatureFormatTypes.CELSIUS
        }

        withContext(Dispatchers.IO) {
            // Only the first emitted Settings is read, and it is used as the base for copy.
            val currentSettings = getSettingsUseCase().first()

            // The datum default is MLLW whatever the region.
            val updatedSettings = currentSettings.copy(
                speedFormat = if (hasSpeedFormat) currentSettings.speedFormat else defaultSpeed,
                windSpeedFormat = if (hasWindSpeedFormat) currentSettings.windSpeedFormat else defaultSpeed,
                timeFormat = if (hasTimeFormat) currentSettings.timeFormat else defaultTimeFormat,
                waterLevelFormat = if (hasWaterLevelFormat) currentSettings.waterLevelFormat else defaultWaterLevelFormat,
                temperatureFormat = if (hasTemperatureFormat) currentSettings.temperatureFormat else defaultTemperatureFormat,
                datum = if (hasDatum) currentSettings.datum else DatumTypes.MLLW,
            )

            // When all six keys already hold values, the copy equals the current settings and
            // nothing is saved.
            if (updatedSettings != currentSettings) {
                saveSettingsUseCase(updatedSettings)
            }
        }
    }

    private fun isApplied(): Boolean {
        val preferences = context.getSharedPreferences(
            "com.nextstack.settings_preferences",
            Context.MODE_PRIVATE,
        )
        // Onboarding completion is stored as an int, and only the value 1 counts.
        val hasCompletedOnboarding = preferences.getInt(KEY_ONBOARDING_COMPLETE, -1) == 1

        return hasCompletedOnboarding ||
            preferences.getBoolean(KEY_REGIONAL_DEFAULTS_APPLIED, false)
    }

    private fun markApplied() {
        val editor = context.getSharedPreferences(
            "com.nextstack.settings_preferences",
            Context.MODE_PRIVATE,
        ).edit()
        editor.putBoolean(KEY_REGIONAL_DEFAULTS_APPLIED, true)
        // apply() commits asynchronously, so a read straight after may still see the old flag.
        editor.apply()
    }

    /**
     * Prefers the network country and falls back to the default locale's country; for example,
     * "us" from the network becomes "US", while a null or empty network value uses the locale,
     * which can itself be empty.
     */
    private fun getUserRegion(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val networkCountryIso = telephonyManager?.networkCountryIso
        return networkCountryIso?.uppercase().orEmpty()
            .ifEmpty { Locale.getDefault().country.uppercase() }
    }

    companion object {
        private const val KEY_REGIONAL_DEFAULTS_APPLIED = "KEY_REGIONAL_DEFAULTS_APPLIED"
        private const val KEY_SPEED_FORMAT = "KEY_SPEED_FORMAT"
        private const val KEY_WIND_SPEED_FORMAT = "KEY_WIND_SPEED_FORMAT"
        private const val KEY_TIME_FORMAT = "KEY_TIME_FORMAT"
        private const val KEY_WATER_LEVEL_FORMAT = "KEY_WATER_LEVEL_FORMAT"
        private const val KEY_TEMPERATURE_FORMAT = "KEY_TEMPERATURE_FORMAT"
        private const val KEY_DATUM = "KEY_DATUM"
        private const val KEY_ONBOARDING_COMPLETE = "KEY_ONBOARDING_COMPLETE"
    }
}
