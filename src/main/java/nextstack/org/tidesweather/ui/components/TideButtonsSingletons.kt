/*
 * Gathers prebuilt composable lambdas for the tide button components: a toggle label column, a
 * create button, a text toggle, an icon toggle and a circular icon button. Each one passes fixed
 * sample values and empty callbacks. Because nothing stores a new selection, every preset
 * selection stays where it starts.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nextstack.org.common.utils.toCapital
import nextstack.org.tidesweather.R

object TideButtonsSingletons {
    /**
     * Takes the option label and a Boolean. The body discards the Boolean with _, so the selected
     * flag does not change how the label looks here. The content sits in a column 40 dp tall and
     * at least 70 dp wide, centered on both axes.
     */
    val toggleColumn: @Composable (String, Boolean) -> Unit =
        @Composable { toggleState, _ ->
            Column(
                modifier = Modifier
                    .height(height = 40.dp)
                    .defaultMinSize(
                        minWidth = 70.dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The label passes through toCapital before display and is shown at 13 sp in the
                // onBackground color.
                Text(
                    text = toggleState.toCapital(),
                    color = MaterialTheme.colors.onBackground,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

    /**
     * The create button gets an empty click lambda, so tapping it runs nothing.
     */
    val tideButtonCreate: @Composable () -> Unit =
        @Composable {
            TideButton(
                text = R.string.btn_create
            ) { }
        }

    /**
     * "Chart" is preselected out of the two options. The empty onOptionSelected keeps nothing, so
     * choosing "Solunar" does not move the selection.
     */
    val multiToggleButton: @Composable () -> Unit =
        @Composable {
            MultiToggleButton(
                selected = "Chart",
                options = listOf("Chart", "Solunar"),
                onOptionSelected = { }
            )
        }

    /**
     * Index 0 picks the first entry, ic_chat. With an empty onToggleChange the index stays at 0.
     */
    val multiToggleIconButton: @Composable () -> Unit =
        @Composable {
            MultiToggleIconButton(
                selectedIndex = 0,
                toggleStates = listOf(
                    R.drawable.ic_chat,
                    R.drawable.ic_check
                ),
                onToggleChange = { }
            )
        }

    /**
     * A circular button showing the chat icon, with a no-op click lambda.
     */
    val circularIconButton: @Composable () -> Unit =
        @Composable {
            CircularIconButton(
                iconRes = R.drawable.ic_chat
            ) { }
        }

}
