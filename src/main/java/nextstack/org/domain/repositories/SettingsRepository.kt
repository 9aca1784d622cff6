/*
 * Pairs a getter and a setter for each stored setting. SaveSettingsUseCaseImpl writes the Settings
 * fields, but it does not write map style, premium status or the rewarded-ad count.
 */
package nextstack.org.domain.repositories

/**
 * Raw stored settings; the common.models.settings enums read them through their from().
 */
interface SettingsRepository {
    fun getNearestCount(): Int
    fun setNearestCount(count: Int)
    fun getWaterLevelFormat(): String
    fun setWaterLevelFormat(value: String)
    fun getTimeFormat(): Int
    fun setTimeFormat(value: Int)
    fun getTimeZone(): String
    fun setTimeZone(value: String)
    fun getDatum(): String
    fun setDatum(value: String)
    fun getSpeedFormat(): String
    fun setSpeedFormat(value: String)
    fun getWindSpeedFormat(): String
    fun setWindSpeedFormat(value: String)
    fun getTemperatureFormat(): String
    fun setTemperatureFormat(value: String)
    fun getThemeMode(): String
    fun setThemeMode(value: String)
    /**
     * This is the only setting declared nullable in both its getter and its setter.
     */
    fun getWidgetStationId(): String?
    fun setWidgetStationId(value: String?)
    fun getMapStyle(): String
    fun setMapStyle(mapStyle: String)
    fun getPremiumStatus(): Boolean
    fun getPremiumStatusDate(): Long
    /**
     * Premium status and its date are written together in one call, as
     * SavePremiumStatusUseCaseImpl does, but they are read back separately.
     */
    fun setPremiumStatus(isPremium: Boolean, date: Long)
    fun getRewardedAdCount(): Int
    fun setRewardedAdCount(count: Int)
}
