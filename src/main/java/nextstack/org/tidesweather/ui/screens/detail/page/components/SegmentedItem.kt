/*
 * One segment of a segmented control: a label resource id plus an optional drawable icon.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes

internal data class SegmentedItem(
    val labelId: Int,
    @param:DrawableRes val iconId: Int? = null,
)
