package nextstack.org.tidesweather.ui.theme

import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The function form of the colour extensions in Theme.kt, as several screens call them.
 */
@Composable
fun Colors.getBorder(): Color = border

@Composable
fun Colors.getDarkerBackground(): Color = darkerBackground

@Composable
fun Colors.getPlaceholder(): Color = placeholder
