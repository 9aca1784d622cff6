/*
 * Builds the detail screen's bottom controls: an optional two-option list toggle stacked above a
 * row of segments with one segment per DetailTabs entry, with the two rows 12dp apart.
 * DetailBottomTabs maps the current state to segment indexes, and it maps tapped indexes back to
 * callbacks that fire only on a real change. SegmentedControl styles each row through
 * MultiToggleButton and draws each item as an icon with a label, or as a label alone.
 * detailBottomBarHeight adds up the same fixed heights so that callers can reserve matching space.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.MultiToggleButton
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs
import nextstack.org.tidesweather.ui.theme.detailSegmentedSelectedBackground

@Composable
fun DetailBottomTabs(
    modifier: Modifier = Modifier,
    selectedTab: DetailTabs,
    isListView: Boolean,
    showListToggle: Boolean = true,
    onListToggled: () -> Unit,
    onTabSelected: (DetailTabs) -> Unit,
) {
    // The order here fixes which label goes with each index in the toggle below, so the daily
    // label is the one that shows as selected when isListView is false.
    val listOptions = listOf(
        SegmentedItem(R.string.label_daily),
        SegmentedItem(R.string.label_monthly),
    )
    // Segment order follows DetailTabs.entries, so index i in the callback is always entries[i],
    // and reordering the enum reorders the buttons.
    val modeOptions = DetailTabs.entries.map { SegmentedItem(it.titleId, it.iconId) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (showListToggle) {
            // Index 1 means list view. onListToggled flips state rather than setting it, so it
            // is called only when the tapped index differs from the current mode.
            SegmentedControl(
                items = listOptions,
                selectedIndex = if (isListView) 1 else 0,
                onSelectedChange = { index ->
                    val newIsListView = index == 1
                    if (newIsListView != isListView) onListToggled()
                },
                showIcons = false,
                height = 44.dp,
            )
        }

        // The clamp keeps the index non-negative, so a -1 from indexOf would select the first
        // segment.
        val selectedMode = DetailTabs.entries.indexOf(selectedTab).coerceAtLeast(0)
        SegmentedControl(
            items = modeOptions,
            selectedIndex = selectedMode,
            onSelectedChange = { index ->
                val selected = DetailTabs.entries.getOrNull(index) ?: DetailTabs.CHART
                if (selected != selectedTab) onTabSelected(selected)
            },
            showIcons = true,
            height = 58.dp,
        )
    }
}

@Composable
private fun SegmentedControl(
    items: List<SegmentedItem>,
    selectedIndex: Int,
    onSelectedChange: (Int) -> Unit,
    showIcons: Boolean,
    height: Dp,
) {
    // The Int overload takes a percentage, and 50 percent of the height rounds each end fully into
    // a pill. The same shape is passed again as the second shape argument.
    val shape = RoundedCornerShape(50)
    val selectedContentColor = MaterialTheme.colors.primary

    // MultiToggleButton takes positional arguments, so their order must match its parameter list.
    // Its trailing lambda draws each item and receives a flag for whether that item is the
    // selected one.
    MultiToggleButton(
        Modifier.fillMaxWidth(),
        shape,
        items,
        selectedIndex,
        onSelectedChange,
        true,
        height,
        MaterialTheme.colors.surface,
        6.dp,
        4.dp,
        0.dp,
        shape,
        Color.Transparent,
        0.dp,
        0.dp,
        MaterialTheme.colors.detailSegmentedSelectedBackground,
        Color.Transparent,
        true,
        50f,
    ) { item, checked ->
        val textColor = if (checked) selectedContentColor else MaterialTheme.colors.onBackground
        val iconTint = if (checked) selectedContentColor else MaterialTheme.colors.onBackground
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            // An icon is drawn only when icons are enabled and the item has an icon. The list
            // toggle's items are built without icons, so they always take the text-only branch.
            if (showIcons && item.iconId != null) {
                Icon(
                    painter = painterResource(id = item.iconId),
                    contentDescription = stringResource(item.labelId),
                    modifier = Modifier.size(20.dp),
                    tint = iconTint,
                )
                // A 2dp gap keeps the label close under its 20dp icon inside the 58dp row.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = stringResource(item.labelId),
                    style = MaterialTheme.typography.subtitle2.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    ),
                )
            } else {
                Text(
                    text = stringResource(item.labelId),
                    style = MaterialTheme.typography.subtitle2.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }
    }
}

/**
 * The defaults repeat the 44dp and 58dp control heights and the 12dp spacing used above, so they
 * must be changed together. For example, with a 24dp navigation bar the result is 44 + 58 + 12 +
 * 24 = 138dp.
 */
fun detailBottomBarHeight(
    topControlHeight: Dp = 44.dp,
    bottomControlHeight: Dp = 58.dp,
    spacing: Dp = 12.dp,
    navigationBarInset: Dp,
): Dp = topControlHeight + bottomControlHeight + spacing + navigationBarInset
