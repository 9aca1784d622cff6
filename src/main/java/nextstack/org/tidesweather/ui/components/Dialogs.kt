/*
 * Renders a Material alert dialog whose title is one centered line of text, with a row of two text
 * buttons below it. The confirm button only calls onConfirm. The dismiss button, an outside tap
 * and the back key all call onDismiss and then clear a local flag. Since that flag starts out true
 * on every composition, the dialog stays on screen for as long as the caller keeps calling this
 * composable. Text comes from string resources and colors from the current MaterialTheme, unless
 * the caller passes its own.
 */
package nextstack.org.tidesweather.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Each Int argument is a string resource ID that is resolved with stringResource while composing.
 * The message ID becomes the dialog's title, and there is no separate body text. The given
 * modifier is extended with fillMaxWidth, so the dialog is as wide as it is allowed to be.
 */
@Composable
fun ConfirmationRequiredDialog(
    modifier: Modifier = Modifier,
    @StringRes message: Int = R.string.temp_alert_dialog_title,
    @StringRes confirmButtonText: Int = R.string.temp_alert_dialog_positive_button,
    @StringRes dismissButtonText: Int = R.string.temp_alert_dialog_negative_button,
    messageColor: Color = MaterialTheme.colors.onSurface,
    positiveColor: Color = MaterialTheme.colors.primary,
    negativeColor: Color = MaterialTheme.colors.primary,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Plain local flag, not remembered state: clearing it does not by itself trigger recomposition
    var showDialog = true
    // Because showDialog is set to true just above on every composition, this branch runs each
    // time the function is called.
    if (showDialog) {
        // Tapping outside or pressing back goes through onDismiss, so callers get the same
        // callback as from the negative button.
        AlertDialog(
            onDismissRequest = {
                onDismiss()
                showDialog = false
            },
            buttons = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .padding(vertical = MaterialTheme.spacing.large),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    // The positive button only forwards to onConfirm; hiding the dialog after it
                    // is left to the caller.
                    TextButton(onClick = { onConfirm() }) {
                        // SpaceAround puts equal space on both sides of each of the two buttons.
                        // IntrinsicSize.Min keeps the row only as tall as its tallest button
                        // needs.
                        Text(
                            text = stringResource(id = confirmButtonText),
                            color = positiveColor,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                    // onDismiss runs before the flag is cleared, in the same order as the dismiss
                    // path.
                    TextButton(
                        onClick = {
                            onDismiss()
                            showDialog = false
                        },
                        modifier = Modifier.height(IntrinsicSize.Min)
                    ) {
                        // positiveColor and negativeColor both default to the theme's primary
                        // color, so the two labels look alike unless one of them is passed.
                        Text(
                            text = stringResource(id = dismissButtonText),
                            color = negativeColor,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                }
            },
            modifier = modifier.fillMaxWidth(),
            title = {
                Text(
                    text = stringResource(id = message),
                    color = messageColor,
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Center,
                )
            }
        )
    }
}
