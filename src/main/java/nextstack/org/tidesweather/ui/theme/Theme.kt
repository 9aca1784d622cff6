/*
 * Sets up the app's Material theme: dark and light color palettes, extra mode-aware colors as
 * extensions on Colors, a root theme composable and a shimmer factory. TidesWeatherTheme picks a
 * palette from darkTheme and tints the system bars outside previews. It then provides a Spacing
 * through LocalSpacing and wraps content in MaterialTheme. The Colors extensions branch on the
 * isLight flag of whichever palette MaterialTheme supplies, so they follow the chosen mode.
 */
package nextstack.org.tidesweather.ui.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.valentinilk.shimmer.Shimmer
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.rememberShimmer
import nextstack.org.tidesweather.ui.utils.values.LocalSpacing
import nextstack.org.tidesweather.ui.utils.values.Spacing

private val DarkColorPalette = darkColors(
    primary = BluePrimary,
    primaryVariant = Color(0xFF334155),
    secondary = DarkSecondary,
    secondaryVariant = LightGrey1,
    background = DarkBackground,
    surface = DarkSurface,
    error = Red1,
    onPrimary = OnPrimary,
    onSecondary = DarkOnSecondary,
    onBackground = DarkOnBackground,
    onSurface = DarkOnSurface,
    onError = White
)

/**
 * Both palettes share primary, onPrimary, error and onError, so those colors stay the same in
 * either mode.
 */
private val LightColorPalette = lightColors(
    primary = BluePrimary,
    primaryVariant = LightGrey3,
    secondary = LightSecondary,
    secondaryVariant = LightGrey1,
    background = LightBackground,
    surface = LightSurface,
    error = Red1,
    onPrimary = OnPrimary,
    onSecondary = LightOnSecondary,
    onBackground = LightOnBackground,
    onSurface = LightOnSurface,
    onError = White
)

/**
 * lightColors sets isLight to true and darkColors to false, so
 * MaterialTheme.colors.darkerBackground gives LightGrey3 under the light palette and DarkGrey5
 * under the dark one.
 */
val Colors.darkerBackground: Color
    @Composable
    get() = if (isLight) LightGrey3 else DarkGrey5

val Colors.border: Color
    @Composable
    get() = if (isLight) LightBorder else DarkBorder

val Colors.placeholder: Color
    @Composable
    get() = if (isLight) LightPlaceholder else DarkPlaceholder

/**
 * In light mode this reuses the palette's own primaryVariant, which is LightGrey3, rather than a
 * separate color.
 */
val Colors.detailSegmentedSelectedBackground: Color
    @Composable
    get() = if (isLight) primaryVariant else DarkDetailSegmentedSelectedBackground

val Colors.searchBarBackground: Color
    @Composable
    get() = if (isLight) surface else DarkSearchBarBackground

@Composable
fun TidesWeatherTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    showSystemBars: Boolean = false,
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        // LocalInspectionMode is true in Android Studio previews, so the system UI controller is
        // not called there.
        if (!LocalInspectionMode.current) {
            if (showSystemBars) {
                // setSystemBarsColor tints both status and navigation bars, so the navigation bar
                // call must come after it to override only that bar with the background.
                rememberSystemUiController().setSystemBarsColor(
                    color = LightBlue6
                )
                rememberSystemUiController().setNavigationBarColor(
                    color = DarkBackground
                )
            } else {
                // Without showSystemBars, both bars take the background color.
                rememberSystemUiController().setSystemBarsColor(color = DarkBackground)
            }
        }
        DarkColorPalette
    } else {
        // Mirrors the dark branch, using LightBackground in place of DarkBackground.
        if (!LocalInspectionMode.current) {
            if (showSystemBars) {
                rememberSystemUiController().setSystemBarsColor(
                    color = LightBlue6
                )
                rememberSystemUiController().setNavigationBarColor(
                    color = LightBackground
                )
            } else {
                rememberSystemUiController().setSystemBarsColor(color = LightBackground)
            }
        }
        LightColorPalette
    }

    // A new Spacing() is built each time this composable runs; screens read it through
    // LocalSpacing.current.
    CompositionLocalProvider(LocalSpacing provides Spacing()) {
        MaterialTheme(
            colors = colors,
            typography = Typography,
            shapes = Shapes,
            content = content,
        )
    }
}

@Composable
fun CustomShimmerTheme(durationMillis: Int = 1000): Shimmer {
    // LinearEasing with RepeatMode.Restart moves the highlight at constant speed and jumps it back
    // to the start, so the default of 1000 gives one sweep per second.
    return rememberShimmer(
        shimmerBounds = ShimmerBounds.View,
        theme = defaultShimmerTheme.copy(
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = durationMillis,
                    easing = LinearEasing,
                ),
                repeatMode = RepeatMode.Restart,
            )
        )
    )
}
