package nextstack.org.tidesweather.ui.components

import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType

/**
 * One action entry; isPro stays false unless given.
 */
data class StationSheetAction(
    val type: StationActionType,
    val labelId: Int,
    val iconId: Int,
    val isPro: Boolean = false,
)
