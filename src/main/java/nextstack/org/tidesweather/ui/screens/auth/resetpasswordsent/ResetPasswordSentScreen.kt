/*
 * Shows the confirmation screen after a password-reset email is sent, and passes the user's two
 * possible actions to the view model. ResetPasswordSentScreen connects to the view model and gives
 * a callback to the content composable. The content lays out a back action with a header, an
 * illustration, a message and an OK button. Each tap becomes a ResetPasswordSentEvent that goes
 * through onEvent to viewModel.sendEvent. No navigation happens in this file. Because the content
 * does not depend on the view model, the preview can render it with an empty callback.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.SubHeaderTitle
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentEvent
import nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent.states.ResetPasswordSentState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun ResetPasswordSentScreen(
    viewModel: ResetPasswordSentViewModel,
) {

    val state = viewModel.stateUi.collectAsState(initial = ResetPasswordSentState.initial).value

    // Events are forwarded unchanged, so the view model alone decides what each tap leads to.
    ResetPasswordSentScreenContent(
        onEvent = { event ->
            viewModel.sendEvent(event)
        }
    )
}

/**
 * Takes only the event sink and no state, so it renders the same layout on every call.
 */
@Composable
private fun ResetPasswordSentScreenContent(
    onEvent: (ResetPasswordSentEvent) -> Unit,
) {

    BoxMain {

        // The outer column adds only top spacing, so the back row spans the full width while the
        // inner column below adds horizontal padding for the body.
        Column(
            modifier = Modifier.padding(
                top = MaterialTheme.spacing.large
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Pressing back emits OnBack, which the view model turns into NavigateBack.
            BackAction(
                onBack = {
                    onEvent.invoke(ResetPasswordSentEvent.OnBack)
                }
            ) {
                // Supplies the header shown as the trailing content of BackAction.
                ComposableSingletonsResetPasswordSentScreen.resetPasswordHeader()
            }

            // The two padding calls stack: extraLarge above, then large on the left and right.
            Column(
                modifier = Modifier
                    .padding(
                        top = MaterialTheme.spacing.extraLarge
                    )
                    .padding(
                        horizontal = MaterialTheme.spacing.large
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // fillMaxWidth makes the image as wide as the inner column after its horizontal
                // padding.
                Image(
                    painter = painterResource(id = R.drawable.ic_email_sent),
                    contentDescription = stringResource(R.string.content_description_email_sent),
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                // The spacing value is passed as the second positional argument, and the message
                // text is centred.
                SubHeaderTitle(
                    R.string.label_an_email_has_been_sent_to_this_address_pleas_check_it,
                    MaterialTheme.spacing.large,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                // OK emits OnOk, which leads to sign-in rather than to the previous screen.
                TideButton(
                    text = R.string.btn_ok,
                ) {
                    onEvent.invoke(ResetPasswordSentEvent.OnOk)
                }
            }
        }
    }
}

@Preview
@Composable
private fun ResetPasswordSentScreenContentPreview() {
    // The trailing lambda is a no-op onEvent, so taps in the preview do nothing.
    ResetPasswordSentScreenContent {}
}
