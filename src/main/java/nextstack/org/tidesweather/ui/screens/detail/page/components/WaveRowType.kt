/*
 * Rows of the wave table, each with a title string and an icon. unitLabel picks each row's suffix
 * from the settings. Heights follow the chosen water-level unit, while periods use the seconds
 * suffix from periodUnitLabel.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.waterLevelUnitLabel
import nextstack.org.tidesweather.R

internal enum class WaveRowType(
    @param:StringRes val titleRes: Int,
    @param:DrawableRes val iconRes: Int,
) {
    TIME(R.string.label_time, R.drawable.ic_time),
    WAVE_HEIGHT(R.string.label_wave_height, R.drawable.ic_wave_24),
    DIRECTION(R.string.label_direction, R.drawable.ic_direction_16),
    WAVE_PERIOD(R.string.label_wave_period, R.drawable.ic_wave_period_16),
    SWELL_HEIGHT(R.string.label_swell_height, R.drawable.ic_swell_16),
    SWELL_PERIOD(R.string.label_swell_period, R.drawable.ic_swell_period_16),
    ;

    /**
     * Time and direction rows return null because they carry no unit. The exhaustive when forces a
     * choice for any new row type.
     */
    fun unitLabel(settings: Settings): String? =
        when (this) {
            TIME -> null
            DIRECTION -> null
            WAVE_HEIGHT,
            SWELL_HEIGHT,
            -> settings.waterLevelUnitLabel()

            WAVE_PERIOD,
            SWELL_PERIOD,
            -> periodUnitLabel()
        }
}
