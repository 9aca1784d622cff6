package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color

/** Centralized color constants for the overview content. */
internal object OverviewContentColors {
    /** Color for the precipitation metric. */
    val precipitation = Color(0xFF4DA5FF)
}
