/*
 * Renders the form for suggesting a tide station and connects it to SuggestViewModel in a one-way
 * loop. SuggestScreen collects the view model's state flow and passes each snapshot to
 * SuggestScreenContent. That composable draws the title, the two input fields and the add button
 * from the snapshot, and reports every user action back as a SuggestEvent through
 * viewModel::sendEvent. The content keeps no state of its own, so it can be driven by any
 * SuggestState and any callback.
 */
package nextstack.org.tidesweather.ui.screens.suggest

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TideTextField
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestEvent
import nextstack.org.tidesweather.ui.screens.suggest.state.SuggestState
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.black
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun SuggestScreen(viewModel: SuggestViewModel) {
    // collectAsState subscribes while this composable is in the composition, and each new emission
    // triggers a recomposition with the latest value.
    val state by viewModel.stateUi.collectAsState()
    SuggestScreenContent(
        state = state,
        onAction = viewModel::sendEvent
    )
}

@Composable
fun SuggestScreenContent(state: SuggestState, onAction: (SuggestEvent) -> Unit) {
    // Because the theme is applied inside the content, MaterialTheme.spacing and typography
    // resolve even when this composable is called without SuggestScreen.
    TidesWeatherTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = MaterialTheme.spacing.large)
                .padding(horizontal = MaterialTheme.spacing.large)
        ) {
            // IntrinsicSize.Min makes the box only as tall as its tallest child needs, so the
            // centred title and the end-aligned close button share one row.
            Box(modifier = Modifier
                .height(IntrinsicSize.Min)
                .fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.label_suggest_station),
                    modifier = Modifier
                        .padding(MaterialTheme.spacing.medium)
                        .align(Alignment.TopCenter),
                    color = black,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h2
                )
                TextButton(
                    modifier = Modifier.align(Alignment.TopEnd),
                    onClick = {
                        onAction(SuggestEvent.OnClose)
                    },
                    content = closeButtonContent
                )
            }
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))
            // The field shows state.stationId and state.errorIdField, so text and error change
            // only when the view model emits a new state.
            TideTextField(
                label = R.string.hint_station_id,
                value = state.stationId,
                error = state.errorIdField,
                onValueChange = { id: String -> onAction(SuggestEvent.OnInputIdChanged(id)) }
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            TideTextField(
                label = R.string.hint_station_name,
                value = state.stationName,
                error = state.errorNameField,
                onValueChange = { name: String ->
                    onAction(
                        SuggestEvent.OnInputNameChanged(
                            name
                        )
                    )
                }
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
            // OnAddStation carries no values, so the id and name reach the view model only through
            // the earlier input-change events.
            TideButton(
                modifier = Modifier,
                text = R.string.btn_add,
                onClick = {
                    onAction(SuggestEvent.OnAddStation)
                }
            )
        }
    }
}
