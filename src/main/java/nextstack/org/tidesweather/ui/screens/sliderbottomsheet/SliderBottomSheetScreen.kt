/*
 * Shows a bottom sheet where the user picks a whole number with a slider, driven by a view model's
 * UI state. SliderBottomSheetScreen reads the state flow and passes plain values to the private
 * content function, which keeps no state of its own. Every user action is sent back to the view
 * model as a SliderBottomSheetEvent. So the shown number and the slider position change only after
 * the view model emits new state. The sheet sends a done event from a full-width button and a
 * new-slide event while the slider moves.
 */
package nextstack.org.tidesweather.ui.screens.sliderbottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.screens.sliderbottomsheet.states.SliderBottomSheetEvent
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.theme.White
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun SliderBottomSheetScreen(viewModel: SliderBottomSheetViewModel) {
    // collectAsState subscribes to stateUi and recomposes this screen on each emission, so every
    // field below is read from the latest state.
    val state by viewModel.stateUi.collectAsState()
    // The callback is remembered per view model so the same lambda instance survives
    // recomposition; the content uses it as a remember key, so a new instance would rebuild the
    // button and slider callbacks every time.
    SliderBottomSheetScreenContent(
        pageTitle = state.pageTitle,
        pageInfo = state.pageInfo,
        pageSubInfo = state.pageSubInfo,
        maxSlideProgress = state.maxSlideProgress,
        minSlideProgress = state.minSlideProgress,
        currentSlideProgress = state.currentSlideProgress,
        onEvent = remember(viewModel) {
            { viewModel.sendEvent(it) }
        }
    )
}

@Composable
private fun SliderBottomSheetScreenContent(
    pageTitle: String,
    pageInfo: String,
    pageSubInfo: String,
    maxSlideProgress: Float,
    minSlideProgress: Float,
    currentSlideProgress: Int,
    onEvent: (SliderBottomSheetEvent) -> Unit,
) {
    TidesWeatherTheme {
        // Only the two top corners are rounded (the bottom ones are 0.dp), which suits a sheet
        // anchored to the bottom of the screen.
        Box(modifier = Modifier
            .clip(RoundedCornerShape(MaterialTheme.spacing.large, MaterialTheme.spacing.large, 0.dp, 0.dp))
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = MaterialTheme.spacing.large, vertical = MaterialTheme.spacing.large),
            contentAlignment = Alignment.TopStart
        ) {
            // The button has no content and only sends OnDone; it comes first in the Box, so the
            // Column declared after it is drawn on top of it.
            TextButton(onClick = remember(onEvent) { { onEvent(SliderBottomSheetEvent.OnDone) } },
                modifier = Modifier.fillMaxWidth()) { }
            Column(
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.medium, vertical = 0.dp
                ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // maxLines = 1 keeps the centred title to a single line, whatever its length.
                Text(
                    modifier = Modifier
                        .padding(top = MaterialTheme.spacing.medium)
                        .fillMaxWidth(),
                    text = pageTitle,
                    style = MaterialTheme.typography.h3,
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                // SpaceBetween pushes the info texts to the left edge and the current value to the
                // right edge of the row.
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(
                            text = pageInfo,
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.onBackground
                        )
                        Spacer(modifier = Modifier.height(MaterialTheme.spacing.small))
                        Text(
                            text = pageSubInfo,
                            style = MaterialTheme.typography.h6,
                            color = MaterialTheme.colors.onBackground)
                    }
                    Spacer(modifier = Modifier.width(MaterialTheme.spacing.small))
                    // The value label reads the same Int the slider is bound to, so both update
                    // together when new state arrives.
                    Text(text = currentSlideProgress.toString(), color = MaterialTheme.colors.onBackground)
                }

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                // The slider never holds its own position: it shows currentSlideProgress from
                // state. Each drag value is rounded before it is sent, e.g. 3.4 + 0.5 = 3.9
                // becomes 3 and 3.5 + 0.5 = 4.0 becomes 4, so the thumb snaps to the integer the
                // view model sends back.
                Slider(
                    value = currentSlideProgress.toFloat(),
                    onValueChange = remember(onEvent) { { onEvent(SliderBottomSheetEvent.OnNewSlide((it + 0.5).toInt())) } },
                    valueRange = minSlideProgress..maxSlideProgress,
                    colors = SliderDefaults.colors(
                        thumbColor = White,
                        activeTrackColor = MaterialTheme.colors.primary,
                        inactiveTrackColor = MaterialTheme.colors.secondaryVariant
                    )
                )
            }
        }
    }
}
