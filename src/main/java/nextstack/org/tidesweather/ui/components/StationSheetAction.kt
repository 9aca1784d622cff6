package nextstack.org.tidesweather.ui.components

import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType

/**
 * One action entry; isPremium stays false unless given.
 */
data class StationSheetAction(
    val id: StationActionType,
    val labelRes: Int,
    val icon: Int,
    val isPremium: Boolean = false,
)
