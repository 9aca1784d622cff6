package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.ui.graphics.Color

/**
 * Scope for data item content
 */
interface DetailsDataItemScope {
    /**
     * Add a List item for the given [titleId], [iconId] with [iconBackgroundColor] and data [value].
     */
    fun listItem(
        titleId: Int,
        iconId: Int,
        iconBackgroundColor: Color,
        value: String,
        highlightValue: Boolean
    )

    /**
     * Add a List item for the given [title], [iconId] with [iconBackgroundColor] and data [value].
     */
    fun listItem(
        title: String,
        iconId: Int,
        iconBackgroundColor: Color,
        value: String,
        highlightValue: Boolean
    )
}
