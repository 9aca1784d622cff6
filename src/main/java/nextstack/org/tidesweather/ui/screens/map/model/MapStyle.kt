/*
 * Lists the selectable map themes. Each theme ties together a drawable preview, a raw style
 * resource and a string label. The companion turns a stored name back into a theme.
 */
package nextstack.org.tidesweather.ui.screens.map.model

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import java.util.Locale

import nextstack.org.tidesweather.R

enum class MapStyle(
    @DrawableRes val resId: Int,
    @RawRes val resFile: Int,
    @StringRes val type: Int,
) {
    STANDARD(
        resId = R.drawable.standart_map_style,
        resFile = R.raw.standart_map_style,
        type = R.string.map_style_standard,
    ),
    SLIVER(
        resId = R.drawable.silver_map_style,
        resFile = R.raw.silver_map_style,
        type = R.string.map_style_sliver,
    ),
    RETRO(
        resId = R.drawable.retro_map_style,
        resFile = R.raw.retro_map_style,
        type = R.string.map_style_retro,
    ),
    NIGHT(
        resId = R.drawable.night_map_style,
        resFile = R.raw.night_map_style,
        type = R.string.map_style_night,
    ),
    DARK(
        resId = R.drawable.dark_map_style,
        resFile = R.raw.dark_map_style,
        type = R.string.map_style_dark,
    ),
    AUBERGINE(
        resId = R.drawable.aubergine_map_style,
        resFile = R.raw.aubergine_map_style,
        type = R.string.map_style_aubergine,
    );

    companion object {
        /**
         * Matches the name against the constant names regardless of case, and returns STANDARD
         * when nothing matches, including for an empty string. For example, "night" becomes
         * "NIGHT" and resolves to NIGHT. Locale.ROOT keeps the case mapping from changing with the
         * device locale, as it can for "i" in Turkish.
         */
        fun from(name: String): MapStyle {
            val upperName = name.uppercase(Locale.ROOT)
            return values().find { it.name == upperName } ?: STANDARD
        }
    }
}
