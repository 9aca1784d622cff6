/*
 * Shows a bottom sheet with a done button, a one-line centered title and a scrolling list of
 * selectable items, and reports taps back to a view model as events. The stateful entry collects
 * the view model's UI state, takes the title and items from it, and passes them with an event
 * callback to the stateless content. The content sends OnDone for the button and OnSelectItem for
 * a tapped row. It keeps no state of its own, so what it shows changes only when the view model
 * publishes new state.
 */
package nextstack.org.tidesweather.ui.screens.selectablebottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import nextstack.org.tidesweather.ui.components.BottomSheetMain
import nextstack.org.tidesweather.ui.components.TideSelectableItem
import nextstack.org.tidesweather.ui.model.SelectableItem
import nextstack.org.tidesweather.ui.screens.selectablebottomsheet.states.SelectableBottomSheetEvent
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
internal fun SelectableBottomSheetScreen(viewModel: SelectableBottomSheetViewModel) {
    // Each new value emitted by the state flow recomposes this screen with the latest title and
    // items.
    val state = viewModel.stateUi.collectAsState()
    val pageTitle = state.value.pageTitle
    val selectableItems = state.value.selectableItems

    SelectableBottomSheetScreenContent(
        pageTitle = pageTitle,
        selectableItems = selectableItems,
        onAction = { event -> viewModel.sendEvent(event) }
    )
}


@Composable
fun SelectableBottomSheetScreenContent(
    pageTitle: String,
    selectableItems: List<SelectableItem>,
    onAction: (SelectableBottomSheetEvent) -> Unit,
) {
    BottomSheetMain {
        TextButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onAction(SelectableBottomSheetEvent.OnDone) }
        ) {
            // With a null contentDescription, accessibility services get no label for this button.
            Icon(imageVector = Icons.Filled.Done, contentDescription = null)
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // IntrinsicSize.Max sizes the text to its widest natural width, and maxLines = 1 clips
            // a long title to one line.
            Text(
                modifier = Modifier
                    .padding(top = MaterialTheme.spacing.small)
                    .width(IntrinsicSize.Max),
                text = pageTitle,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h3,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))
            LazyColumn {
                // No key is given, so rows are tracked by their position in the list.
                items(selectableItems) { item ->
                    TideSelectableItem(
                        modifier = Modifier.clickable {
                            // The whole item is sent, not its index, so the view model gets the
                            // object exactly as it was rendered.
                            onAction(SelectableBottomSheetEvent.OnSelectItem(item))
                        },
                        selectableItem = item
                    )
                    // This spacer follows every row, the last one included.
                    Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                }
            }
        }
    }
}
