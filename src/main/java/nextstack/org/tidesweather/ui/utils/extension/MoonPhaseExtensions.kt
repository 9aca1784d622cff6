/*
 * Maps each moon phase to its drawable and to its label string resource. Neither when has an else
 * branch, so a new MoonPhaseType case won't compile until it has both an icon and a label.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.tidesweather.R

@DrawableRes
fun MoonPhaseType.getMoonPhaseIconId(): Int = when (this) {
    MoonPhaseType.NEW_MOON -> R.drawable.ic_moon_phase_new_moon
    MoonPhaseType.WAXING_CRESCENT -> R.drawable.ic_moon_phase_waxing_crescent
    MoonPhaseType.QUARTER_CRESCENT -> R.drawable.ic_moon_phase_quarter_crescent
    MoonPhaseType.WAXING_GIBBOUS -> R.drawable.ic_moon_phase_waxing_gibbous
    MoonPhaseType.FULL_MOON -> R.drawable.ic_moon_phase_full_moon
    MoonPhaseType.WANING_GIBBOUS -> R.drawable.ic_moon_phase_waning_gibbous
    MoonPhaseType.LAST_QUARTER -> R.drawable.ic_moon_phase_last_quarter
    MoonPhaseType.WANING_CRESCENT -> R.drawable.ic_moon_phase_waning_crescent
}

/**
 * A plain property, not composable: it gives only the resource id, so callers resolve the text
 * themselves, for example with stringResource or getString.
 */
val MoonPhaseType.labelRes: Int
    @StringRes get() = when (this) {
        MoonPhaseType.NEW_MOON -> R.string.label_moon_phase_new_moon
        MoonPhaseType.WAXING_CRESCENT -> R.string.label_moon_phase_waxing_crescent
        MoonPhaseType.QUARTER_CRESCENT -> R.string.label_moon_phase_quarter_crescent
        MoonPhaseType.WAXING_GIBBOUS -> R.string.label_moon_phase_waxing_gibbous
        MoonPhaseType.FULL_MOON -> R.string.label_moon_phase_full_moon
        MoonPhaseType.WANING_GIBBOUS -> R.string.label_moon_phase_waning_gibbous
        MoonPhaseType.LAST_QUARTER -> R.string.label_moon_phase_last_quarter
        MoonPhaseType.WANING_CRESCENT -> R.string.label_moon_phase_waning_crescent
    }
