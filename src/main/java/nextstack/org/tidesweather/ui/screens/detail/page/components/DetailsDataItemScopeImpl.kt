/*
 * Gathers detail rows declared through the DetailsDataItemScope builder and adds them to a
 * LazyListScope as lazy items. The constructor runs the builder, which buffers each row in a list,
 * and then registers that many items with the list scope. Each item is composed later by index
 * from the buffer. When showContent is false, rows are drawn with zero alpha, so they still take
 * up space.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.theme.border

internal class DetailsDataItemScopeImpl(
    private val listScope: LazyListScope,
    private val showContent: Boolean,
    content: DetailsDataItemScope.() -> Unit,
    private val calculatedHeight: (dp: Dp, itemCount: Int) -> Unit
) : DetailsDataItemScope {

    /**
     * Filled only while the builder runs in init. The lazy item lambdas read it later by index.
     */
    private val listItemArgumentsList = mutableListOf<ListItemArguments>()

    init {
        // Must come before processListItems, because the item count is read once at registration.
        // Rows added after init would never be shown.
        apply(content)
        processListItems()
    }

    /**
     * Holds one buffered row. The titleId overload leaves title null and the title overload leaves
     * titleId null, so exactly one of them is set.
     */
    private data class ListItemArguments(
        @StringRes val titleId: Int?,
        val title: String?,
        @DrawableRes val iconId: Int,
        val iconBackgroundColor: Color,
        val value: String,
        val highlightValue: Boolean
    )

    override fun listItem(
        @StringRes titleId: Int,
        @DrawableRes iconId: Int,
        iconBackgroundColor: Color,
        value: String,
        highlightValue: Boolean
    ) {
        listItemArgumentsList.add(
            ListItemArguments(
                titleId = titleId,
                title = null,
                iconId = iconId,
                iconBackgroundColor = iconBackgroundColor,
                value = value,
                highlightValue = highlightValue
            )
        )
    }

    override fun listItem(
        title: String,
        @DrawableRes iconId: Int,
        iconBackgroundColor: Color,
        value: String,
        highlightValue: Boolean
    ) {
        listItemArgumentsList.add(
            ListItemArguments(
                titleId = null,
                title = title,
                iconId = iconId,
                iconBackgroundColor = iconBackgroundColor,
                value = value,
                highlightValue = highlightValue
            )
        )
    }

    private fun processListItems() {
        // A null key ties items to their position and not to their content.
        listScope.items(
            count = listItemArgumentsList.size,
            key = null,
            contentType = { _ -> null }
        ) { i ->
            Column(
                modifier = Modifier.alpha(alpha = if (showContent) 1f else 0f)
            ) {
                val item: ListItemArguments = listItemArgumentsList[i]

                // Add spacing above every item except the first one
                if (i != 0) {
                    Spacer(Modifier.size(4.dp))
                }

                // The title comes from the string resource when titleId is set, otherwise from
                // title, and falls back to an empty string.
                DetailsDataListItem(
                    title = item.titleId?.let { stringResource(it) } ?: item.title ?: "",
                    iconId = item.iconId,
                    iconBackgroundColor = item.iconBackgroundColor,
                    value = item.value,
                    highlightValue = item.highlightValue
                )
                // Dividers go only between rows. With 3 rows, rows 0 and 1 get a divider below
                // them, and rows 1 and 2 get a spacer above them.
                if (i != listItemArgumentsList.lastIndex) {
                    Spacer(Modifier.size(4.dp))
                    Divider(color = MaterialTheme.colors.border)
                }
            }
            calculatedHeight(itemHeight, listItemArgumentsList.size)
        }
    }
}
