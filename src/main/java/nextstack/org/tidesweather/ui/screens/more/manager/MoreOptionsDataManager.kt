/*
 * Builds the rows of each settings picker from that enum's entries, in declaration order, marking
 * as selected the entry equal to the value passed in. Labels come either from the enum's value or
 * from a string resource resolved through the getString function the caller supplies, so the
 * object itself needs no Context. The getLabelRes overloads map water level and time format
 * entries to their resource ids and are also called from outside.
 */
package nextstack.org.tidesweather.ui.screens.more.manager

import androidx.annotation.StringRes
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.TimeZoneTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.model.SelectableItem

/**
 * The rows of the settings pickers. Each item's resultKey is the key its caller listens on and
 * its id is what the type's from() reads back; the current value comes selected.
 */
object MoreOptionsDataManager {

    /**
     * Wind speed and temperature use fixed key strings, while the other pickers use the enum's
     * simple class name, e.g. "DatumTypes".
     */
    fun getWindSpeedData(selected: SpeedFormatTypes): List<SelectableItem> =
        SpeedFormatTypes.entries.map { SelectableItem(it.value, it.value, "", "WindSpeedFormat", it == selected) }

    fun getTemperatureData(selected: TemperatureFormatTypes): List<SelectableItem> =
        TemperatureFormatTypes.entries.map { SelectableItem(it.value, it.value, "", "TemperatureFormat", it == selected) }

    fun getWaterLevelsData(selected: WaterLevelFormatTypes, getString: (Int) -> String): List<SelectableItem> =
        WaterLevelFormatTypes.entries.map {
            SelectableItem(it.value, getString(getLabelRes(it)), "", WaterLevelFormatTypes::class.java.simpleName, it == selected)
        }

    /**
     * Every datum row shows its value as the title with a long name as description; MHHW gets an
     * empty description. The when is exhaustive, so a new DatumTypes entry will not compile until
     * it is handled here.
     */
    fun getDatumData(selected: DatumTypes, getString: (Int) -> String): List<SelectableItem> =
        DatumTypes.entries.map {
            val description = when (it) {
                DatumTypes.MLLW -> getString(R.string.label_mean_lower_low_water)
                DatumTypes.MLW -> getString(R.string.label_mean_low_water)
                DatumTypes.MSL -> getString(R.string.label_mean_sea_level)
                DatumTypes.MTL -> getString(R.string.label_mean_tide_level)
                DatumTypes.MHW -> getString(R.string.label_mean_high_water)
                DatumTypes.MHHW -> ""
            }
            SelectableItem(it.value, it.value, description, DatumTypes::class.java.simpleName, it == selected)
        }

    fun getTimeZonesData(selected: TimeZoneTypes): List<SelectableItem> =
        TimeZoneTypes.entries.map { SelectableItem(it.value, it.value, "", TimeZoneTypes::class.java.simpleName, it == selected) }

    fun getTimeFormatData(selected: TimeFormatTypes, getString: (Int) -> String): List<SelectableItem> =
        TimeFormatTypes.entries.map {
            // The time format rows use the entry's numeric id as a string rather than its value,
            // unlike the other pickers.
            SelectableItem(it.id.toString(), getString(getLabelRes(it)), "", TimeFormatTypes::class.java.simpleName, it == selected)
        }

    @StringRes
    fun getLabelRes(waterLevelFormat: WaterLevelFormatTypes): Int = when (waterLevelFormat) {
        WaterLevelFormatTypes.METER -> R.string.meters
        WaterLevelFormatTypes.FEET -> R.string.feet
    }

    @StringRes
    fun getLabelRes(timeFormat: TimeFormatTypes): Int = when (timeFormat) {
        TimeFormatTypes.AM_PM_12 -> R.string._12_hour
        TimeFormatTypes.HOUR_CLOCK_24 -> R.string._24_hour
    }
}
