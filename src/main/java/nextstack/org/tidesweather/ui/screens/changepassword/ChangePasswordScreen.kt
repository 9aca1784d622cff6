/*
 * Renders the password-change form as a stateless layout that a view model drives.
 * ChangePasswordScreen reads the view model's state flow, passes the three field texts and the
 * button flag down, and routes each user action back through sendEvent as a ChangePasswordEvent.
 * The content composable keeps no state of its own, so a keystroke only appears once the view
 * model emits a new state.
 */
package nextstack.org.tidesweather.ui.screens.changepassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TidePasswordTextField
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordEvent
import nextstack.org.tidesweather.ui.screens.changepassword.states.ChangePasswordState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun ChangePasswordScreen(viewModel: ChangePasswordViewModel) {
    // collectAsState recomposes this screen whenever stateUi emits, and reading value here means
    // the content below always shows the latest emitted snapshot.
    val screenState: ChangePasswordState = viewModel.stateUi.collectAsState().value

    ChangePasswordScreenContent(
        screenState.oldPassword,
        screenState.newPassword,
        screenState.confirmNewPassword,
        screenState.isChangeButtonEnabled,
    ) { event ->
        viewModel.sendEvent(event)
    }
}

/**
 * Takes only plain values and a single event callback, so it can be composed without a view model
 * instance.
 */
@Composable
private fun ChangePasswordScreenContent(
    oldPassword: String,
    newPassword: String,
    confirmNewPassword: String,
    changeButtonEnabled: Boolean,
    onEvent: (ChangePasswordEvent) -> Unit,
) {
    BoxMain {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The back arrow sends OnBack instead of navigating itself, so whatever back handling
            // happens is decided by the receiver of onEvent.
            BackAction(
                onBack = { onEvent(ChangePasswordEvent.OnBack) },
            ) {
                Text(text = stringResource(R.string.title_change_password))
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            Column(
                modifier =
                    Modifier
                        .padding(horizontal = MaterialTheme.spacing.large),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                // Each field is controlled: its text comes from state and edits only leave as
                // events. If the receiver ignores an event, the field keeps showing the old text.
                TidePasswordTextField(
                    label = R.string.hint_current_password,
                    text = oldPassword,
                    onValueChange = { onEvent(ChangePasswordEvent.OnCurrentPassword(it)) },
                    imeAction = ImeAction.Next,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                TidePasswordTextField(
                    label = R.string.hint_new_password,
                    text = newPassword,
                    onValueChange = { onEvent(ChangePasswordEvent.OnNewPassword(it)) },
                    imeAction = ImeAction.Next,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                // ImeAction.Done on this last field, after Next on the first two, ends the
                // keyboard chain through the form.
                TidePasswordTextField(
                    label = R.string.hint_confirm_new_password,
                    text = confirmNewPassword,
                    onValueChange = { onEvent(ChangePasswordEvent.OnConfirmNewPassword(it)) },
                    imeAction = ImeAction.Done,
                )
                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))
                // Whether the button is clickable comes entirely from isChangeButtonEnabled. The
                // screen applies no validation of its own before sending OnChange.
                TideButton(
                    text = R.string.btn_change,
                    enabled = changeButtonEnabled,
                    onClick = { onEvent(ChangePasswordEvent.OnChange) },
                )
            }
        }
    }
}
