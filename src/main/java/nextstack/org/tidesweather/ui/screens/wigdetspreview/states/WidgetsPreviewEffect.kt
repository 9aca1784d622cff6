/*
 * Navigation outcomes for the widgets preview screen, as payload-free singleton objects
 * implementing BaseEffect.
 */
package nextstack.org.tidesweather.ui.screens.wigdetspreview.states

import nextstack.org.tidesweather.ui.base.BaseEffect

sealed class WidgetsPreviewEffect : BaseEffect {
    object NavigateBack : WidgetsPreviewEffect()

    object NavigateToSearch : WidgetsPreviewEffect()
}
