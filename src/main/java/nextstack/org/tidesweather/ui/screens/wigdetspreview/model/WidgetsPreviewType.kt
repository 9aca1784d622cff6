/*
 * Enumerates the three widget layouts a preview page can show.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.model

enum class WidgetsPreviewType {
    WITH_CHART,
    WITH_SOLUNAR,
    WITH_WAVE
}
