/*
 * Gives the Glance widgets colour providers for the app's light or dark palette. isDark is a plain
 * shared flag, and colors and secondaryText read it on each access, so a widget has to set it
 * before composing its content to get matching colours. Both palettes are built once, taking
 * background, onBackground, surface and onSurface from the app theme and every other slot from the
 * dynamic providers.
 */
package nextstack.org.tidesweather.ui.widgets.glance

import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProviders
import androidx.glance.color.DynamicThemeColorProviders
import androidx.glance.color.colorProviders
import androidx.glance.unit.ColorProvider

import nextstack.org.tidesweather.ui.theme.DarkBackground
import nextstack.org.tidesweather.ui.theme.DarkGrey3
import nextstack.org.tidesweather.ui.theme.DarkOnBackground
import nextstack.org.tidesweather.ui.theme.DarkOnSurface
import nextstack.org.tidesweather.ui.theme.DarkSurface
import nextstack.org.tidesweather.ui.theme.LightBackground
import nextstack.org.tidesweather.ui.theme.LightGrey5
import nextstack.org.tidesweather.ui.theme.LightOnBackground
import nextstack.org.tidesweather.ui.theme.LightOnSurface
import nextstack.org.tidesweather.ui.theme.LightSurface

/**
 * The widgets' palette, light or dark by the app's theme setting rather than the system's.
 */
object GlanceThemeColors {
    /** Written by the widgets from the theme setting. */
    var isDark: Boolean = false

    /**
     * Chosen on each read, so a change to isDark shows the next time a widget reads it.
     */
    val colors: ColorProviders
        get() = if (isDark) dark else light

    /**
     * Builds a new provider on each access, DarkGrey3 in dark mode and LightGrey5 in light mode.
     */
    val secondaryText: ColorProvider
        get() = ColorProvider(if (isDark) DarkGrey3 else LightGrey5)

    /**
     * Both palettes are built once, when the object is initialized.
     */
    private val light = palette(LightBackground, LightOnBackground, LightSurface, LightOnSurface)
    private val dark = palette(DarkBackground, DarkOnBackground, DarkSurface, DarkOnSurface)

    /** The widgets read background, onBackground and onSurface; the rest stay the dynamic ones. */
    private fun palette(background: Color, onBackground: Color, surface: Color, onSurface: Color): ColorProviders =
        with(DynamicThemeColorProviders) {
            // Positional arguments, so their order must match the parameter list of
            // colorProviders; the four app colours fill the background, onBackground, surface and
            // onSurface slots.
            colorProviders(
                primary, onPrimary, primaryContainer, onPrimaryContainer,
                secondary, onSecondary, secondaryContainer, onSecondaryContainer,
                tertiary, onTertiary, tertiaryContainer, onTertiaryContainer,
                error, errorContainer, onError, onErrorContainer,
                ColorProvider(background), ColorProvider(onBackground), ColorProvider(surface), ColorProvider(onSurface),
                surfaceVariant, onSurfaceVariant, outline, inverseOnSurface, inverseSurface, inversePrimary,
            )
        }
}
