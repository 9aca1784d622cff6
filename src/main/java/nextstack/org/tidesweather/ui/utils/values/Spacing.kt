/*
 * Keeps the spacing scale in a composition local with a default instance and exposes it as
 * MaterialTheme.spacing.
 */
package nextstack.org.tidesweather.ui.utils.values

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing steps shared by every screen; TidesWeatherTheme provides them through LocalSpacing.
 */
data class Spacing(
    val default: Dp = 0.dp,
    val small: Dp = 4.dp,
    val medium: Dp = 8.dp,
    val large: Dp = 16.dp,
    val extraLarge: Dp = 24.dp,
)

/**
 * A static local: reads of it are not tracked, so providing a new value recomposes the whole
 * provided subtree; with no provider the default Spacing() applies.
 */
val LocalSpacing = staticCompositionLocalOf { Spacing() }

/**
 * ReadOnlyComposable lets the getter skip creating a group, since it only reads a local.
 */
val MaterialTheme.spacing: Spacing
    @Composable
    @ReadOnlyComposable
    get() = LocalSpacing.current
