/*
 * Draws the reset-password form: a back row with a title, an instruction line, an email field and
 * a send button. ResetPasswordScreen collects the view model's state flow and hands it, together
 * with sendEvent, to a private content composable. The content reads only that state and reports
 * every user action as a ResetPasswordEvent, so the view model decides each change and the UI
 * redraws from the next state it publishes.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.getMessageByField
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.components.SubHeaderTitle
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TideTextField
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordEvent
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.states.ResetPasswordState
import nextstack.org.tidesweather.ui.theme.darkGrey4
import nextstack.org.tidesweather.ui.theme.lightGrey4
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun ResetPasswordScreen(viewModel: ResetPasswordViewModel) {

    // Until the flow emits, ResetPasswordState.initial is shown; the delegated value triggers
    // recomposition on each new state.
    val screenState by viewModel.stateUi.collectAsState(ResetPasswordState.initial)

    // The content gets only the state and a callback, so it holds no reference to the view model.
    ResetPasswordScreenContent(screenState, viewModel::sendEvent)
}

@Composable
private fun ResetPasswordScreenContent(
    screenState: ResetPasswordState, onEvent: (event: ResetPasswordEvent) -> Unit
) {

    BoxMain {
        Column(
            modifier = Modifier.padding(
                top = MaterialTheme.spacing.large
            ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // A tap on the back action sends OnBack; the header title is passed as the trailing
            // slot content.
            BackAction({
                onEvent(ResetPasswordEvent.OnBack)
            }) {
                HeaderTitle(title = R.string.title_reset_password)
            }

            // This inner column adds horizontal padding, so the form is inset while the back row
            // keeps the outer column's width.
            Column(
                modifier = Modifier.padding(
                    horizontal = MaterialTheme.spacing.large
                ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                SubHeaderTitle(idStringRes = R.string.label_pleas_enter_your_registered_email_address)

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                // The field shows screenState.email and sends each edit as OnNewEmail, so typed
                // text appears only after the view model publishes it; its error is the message
                // stored under Fields.EMAIL.
                TideTextField(
                    label = R.string.hint_email,
                    value = screenState.email,
                    error = screenState.errors.getMessageByField(Fields.EMAIL),
                    onValueChange = {
                        onEvent(ResetPasswordEvent.OnNewEmail(it))
                    },
                    keyboardType = KeyboardType.Email
                )


                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                // When sendButtonDisabledColor is non-null, its value is not used and a theme grey
                // is chosen instead (lightGrey4 in a light theme, darkGrey4 otherwise); when it is
                // null, null is passed. The click handler sends OnSendEmail in both cases.
                TideButton(
                    text = R.string.btn_send_email,
                    backgroundColorButton = screenState.sendButtonDisabledColor?.let {
                        if (MaterialTheme.colors.isLight) lightGrey4 else darkGrey4
                    }
                ) {
                    onEvent(ResetPasswordEvent.OnSendEmail)
                }
            }
        }
    }
}
