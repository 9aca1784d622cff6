/*
 * Stores every setting under its own preference key, with a getter and setter per key. Unset
 * strings read as an empty string through getString, except the theme (defaults to Light) and the
 * widget station (null). Counts and flags default to 10, 0 or false. Each setter commits with
 * apply(), so the new value is readable at once, and the disk write happens later.
 */
package nextstack.org.data.repositoriesimpl.settings

import android.content.SharedPreferences
import nextstack.org.domain.repositories.SettingsRepository

/**
 * Reads and writes the settings preferences under the KEY_* names the activity reads too. An
 * absent format reads as "" (or -1 for the time format), which the enums' from() turn into their
 * defaults; nothing is written until a setter runs.
 */
class SettingsRepositoryImpl(
    private val preferences: SharedPreferences
) : SettingsRepository {

    /**
     * The default of 10 matches Settings.default.nearestCount.
     */
    override fun getNearestCount(): Int = preferences.getInt(KEY_NEAREST_COUNT, DEFAULT_NEAREST_COUNT)
    override fun setNearestCount(count: Int) = preferences.edit().putInt(KEY_NEAREST_COUNT, count).apply()

    override fun getWaterLevelFormat(): String = getString(KEY_WATER_LEVEL_FORMAT)
    override fun setWaterLevelFormat(value: String) = putString(KEY_WATER_LEVEL_FORMAT, value)

    /**
     * -1 is no valid id, so it marks a format that has never been set.
     */
    override fun getTimeFormat(): Int = preferences.getInt(KEY_TIME_FORMAT, -1)
    override fun setTimeFormat(value: Int) = preferences.edit().putInt(KEY_TIME_FORMAT, value).apply()

    override fun getTimeZone(): String = getString(KEY_TIME_ZONE)
    override fun setTimeZone(value: String) = putString(KEY_TIME_ZONE, value)

    /**
     * DatumTypes.from matches only the value text. Anything other than MLLW…MHHW, in any case, is
     * read as MLLW.
     */
    override fun getDatum(): String = getString(KEY_DATUM)
    override fun setDatum(value: String) = putString(KEY_DATUM, value)

    /**
     * Speed and wind speed use separate keys, so changing one unit leaves the other as it was.
     */
    override fun getSpeedFormat(): String = getString(KEY_SPEED_FORMAT)
    override fun setSpeedFormat(value: String) = putString(KEY_SPEED_FORMAT, value)

    override fun getWindSpeedFormat(): String = getString(KEY_WIND_SPEED_FORMAT)
    override fun setWindSpeedFormat(value: String) = putString(KEY_WIND_SPEED_FORMAT, value)

    override fun getTemperatureFormat(): String = getString(KEY_TEMPERATURE_FORMAT)
    override fun setTemperatureFormat(value: String) = putString(KEY_TEMPERATURE_FORMAT, value)

    /**
     * The elvis covers getString's nullable return type. Either fallback text reads as LIGHT.
     */
    override fun getThemeMode(): String = preferences.getString(KEY_THEME_MODE, DEFAULT_THEME_MODE) ?: DEFAULT_THEME_MODE
    override fun setThemeMode(value: String) = putString(KEY_THEME_MODE, value)

    /**
     * null until a setter stores a station.
     */
    override fun getWidgetStationId(): String? = preferences.getString(KEY_WIDGET_STATION_ID, null)
    /**
     * SharedPreferences treats putString with null as removing the key, so the getter then returns
     * null again.
     */
    override fun setWidgetStationId(value: String?) = preferences.edit().putString(KEY_WIDGET_STATION_ID, value).apply()

    /**
     * An empty string when no style has been stored.
     */
    override fun getMapStyle(): String = getString(KEY_MAP_STYLE)
    override fun setMapStyle(mapStyle: String) = putString(KEY_MAP_STYLE, mapStyle)

    override fun getPremiumStatus(): Boolean = preferences.getBoolean(KEY_PREMIUM_STATUS, false)
    /**
     * 0 when no date has been stored.
     */
    override fun getPremiumStatusDate(): Long = preferences.getLong(KEY_PREMIUM_STATUS_DATE, 0L)
    /**
     * The flag and its date go into one edit, so they are saved together.
     */
    override fun setPremiumStatus(isPremium: Boolean, date: Long) {
        preferences.edit()
            .putBoolean(KEY_PREMIUM_STATUS, isPremium)
            .putLong(KEY_PREMIUM_STATUS_DATE, date)
            .apply()
    }

    /**
     * 0 when the count has never been stored.
     */
    override fun getRewardedAdCount(): Int = preferences.getInt(KEY_REWARDED_AD_COUNT, 0)
    override fun setRewardedAdCount(count: Int) = preferences.edit().putInt(KEY_REWARDED_AD_COUNT, count).apply()

    /**
     * Gives every plain string getter the same empty-string default.
     */
    private fun getString(key: String): String = preferences.getString(key, "") ?: ""

    private fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * These strings are the on-disk keys, and the activity reads them too. Renaming one orphans
     * values already saved.
     */
    private companion object {
        const val KEY_NEAREST_COUNT = "KEY_NEAREST_COUNT"
        const val KEY_WATER_LEVEL_FORMAT = "KEY_WATER_LEVEL_FORMAT"
        const val KEY_TIME_FORMAT = "KEY_TIME_FORMAT"
        const val KEY_TIME_ZONE = "KEY_TIME_ZONE"
        const val KEY_DATUM = "KEY_DATUM"
        const val KEY_SPEED_FORMAT = "KEY_SPEED_FORMAT"
        const val KEY_WIND_SPEED_FORMAT = "KEY_WIND_SPEED_FORMAT"
        const val KEY_TEMPERATURE_FORMAT = "KEY_TEMPERATURE_FORMAT"
        const val KEY_THEME_MODE = "KEY_THEME_MODE"
        const val KEY_WIDGET_STATION_ID = "KEY_WIDGET_STATION_ID"
        const val KEY_MAP_STYLE = "KEY_MAP_STYLE"
        const val KEY_PREMIUM_STATUS = "KEY_PREMIUM_STATUS"
        const val KEY_PREMIUM_STATUS_DATE = "KEY_PREMIUM_STATUS_DATE"
        const val KEY_REWARDED_AD_COUNT = "KEY_REWARDED_AD_COUNT"
        const val DEFAULT_NEAREST_COUNT = 10
        // Equal to ThemeMode.LIGHT.value.
        const val DEFAULT_THEME_MODE = "Light"
    }
}
