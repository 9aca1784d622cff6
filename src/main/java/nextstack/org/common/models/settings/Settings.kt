package nextstack.org.common.models.settings

import nextstack.org.common.utils.format

private const val FEET_PER_METER = 3.28084

/**
 * The user's display settings. Heights arrive in meters against the chosen datum.
 */
data class Settings(
    val nearestCount: Int,
    val waterLevelFormat: WaterLevelFormatTypes,
    val timeFormat: TimeFormatTypes,
    val timeZone: TimeZoneTypes,
    val datum: DatumTypes,
    val speedFormat: SpeedFormatTypes,
    val windSpeedFormat: SpeedFormatTypes,
    val temperatureFormat: TemperatureFormatTypes,
    val themeMode: ThemeMode,
    val widgetStationId: String? = null
) {
    val isTimeFormat24: Boolean
        get() = timeFormat == TimeFormatTypes.HOUR_CLOCK_24

    /**
     * The API answers in the datum the request named, so the height is already relative to it.
     */
    fun adjustDataByDatum(height: Double): Double = height

    /**
     * A height in meters as text in the chosen unit with two decimals, e.g. "1.64ft".
     */
    fun adjustDataByWaterLevel(meters: Double): String =
        adjustDataByWaterLevelValue(meters, 2) + waterLevelUnitLabel()

    companion object {
        @JvmField
        val default = Settings(
            nearestCount = 10,
            waterLevelFormat = WaterLevelFormatTypes.METER,
            timeFormat = TimeFormatTypes.HOUR_CLOCK_24,
            timeZone = TimeZoneTypes.LOCAL,
            datum = DatumTypes.MLLW,
            speedFormat = SpeedFormatTypes.METERS_PER_SECOND,
            windSpeedFormat = SpeedFormatTypes.METERS_PER_SECOND,
            temperatureFormat = TemperatureFormatTypes.CELSIUS,
            themeMode = ThemeMode.LIGHT,
        )
    }
}

/**
 * A height in meters converted to the chosen unit.
 */
fun adjustWaterLevelValue(settings: Settings, meters: Double): Number =
    if (settings.waterLevelFormat == WaterLevelFormatTypes.FEET) meters * FEET_PER_METER else meters

fun Settings.adjustDataByWaterLevelValue(meters: Double, digits: Int): String =
    adjustWaterLevelValue(this, meters).toDouble().format(digits)

fun Settings.waterLevelUnitLabel(): String =
    if (waterLevelFormat == WaterLevelFormatTypes.FEET) "ft" else "m"
