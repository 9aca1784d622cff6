/*
 * Draws the login form and turns every user action on it into a LoginEvent for the view model.
 * LoginScreen collects the view model's state flow and passes the current value, along with
 * sendEvent, to a stateless content composable. The content only reads the state it is given:
 * username, password, field errors and the login button flag. Each edit or tap goes back through
 * onEvent, and the screen shows the change only when the next state is emitted and recomposes it.
 * isStartScreen decides whether a back action is drawn.
 */
package nextstack.org.tidesweather.ui.screens.auth.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.getMessageByField
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.ClickableTextDouble
import nextstack.org.tidesweather.ui.components.ClickableTextSingle
import nextstack.org.tidesweather.ui.components.IconButtonNext
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TidePasswordTextField
import nextstack.org.tidesweather.ui.components.TideTextField
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginEvent
import nextstack.org.tidesweather.ui.screens.auth.login.states.LoginState
import nextstack.org.tidesweather.ui.theme.blue1
import nextstack.org.tidesweather.ui.theme.lightBlue3
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    isStartScreen: Boolean,
) {
    // LoginState.initial is shown until the flow emits its first value. Reading the delegated
    // state recomposes this screen on each later emission.
    val state by viewModel.stateUi.collectAsState(LoginState.initial)

    // The method reference passes sendEvent as the single callback, so every event from the
    // content reaches the view model through one entry point.
    LoginScreenContent(state, isStartScreen, viewModel::sendEvent)
}

/**
 * Takes plain state and a callback rather than the view model, so it can run with a fixed state
 * and a no-op handler, as the preview below does.
 */
@Composable
private fun LoginScreenContent(
    state: LoginState,
    isStartScreen: Boolean,
    onEvent: (LoginEvent) -> Unit,
) {
    val manager = LocalFocusManager.current
    BoxMain {
        Column(
            modifier = Modifier
                .padding(top = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back action exists only when this is not the start screen. Its tap sends OnBack
            // and leaves the navigation to whoever handles the event.
            if (!isStartScreen) {
                BackAction({
                    onEvent(LoginEvent.OnBack)
                }) {
                }
            }
            LazyColumn(modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large)) {
                if (isStartScreen) {
                    item {
                    }
                }
                // All of the form is a single lazy item, so it scrolls as one block instead of
                // being composed field by field.
                item {
                    // The message is rebuilt from state.errors on every recomposition. The field
                    // key and two candidate texts, one for an empty field and one for a failed
                    // email check, are passed in, and getMessageByField picks what is shown.
                    val usernameError =
                        state.errors.getMessageByField(
                            Fields.EMAIL,
                            stringResource(R.string.error_empty_field),
                            stringResource(R.string.error_validation_email)
                        )

                    // Same lookup for the password field, with the password-rule text as the
                    // validation message.
                    val passwordError =
                        state.errors.getMessageByField(
                            Fields.PASSWORD,
                            stringResource(R.string.error_empty_field),
                            stringResource(R.string.error_validation_password)
                        )

                    Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
                    // The field shows state.username and onValueChange only sends an event. Typed
                    // text therefore appears only once the view model emits a state that contains
                    // it; otherwise the old text stays.
                    TideTextField(
                        modifier = Modifier.layoutId("loginUsername"),
                        label = R.string.hint_email,
                        value = state.username,
                        error = usernameError,
                        onValueChange = { username ->
                            onEvent(LoginEvent.OnNewUsername(username))
                        },
                        keyboardType = KeyboardType.Email,
                    )
                    Spacer(Modifier.height(MaterialTheme.spacing.large))
                    // Controlled the same way as the username field, through state.password. Only
                    // this field sets ImeAction.Done.
                    TidePasswordTextField(
                        modifier = Modifier.layoutId("loginPassword"),
                        label = R.string.hint_password,
                        text = state.password,
                        error = passwordError,
                        onValueChange = { password ->
                            onEvent(LoginEvent.OnNewPassword(password))
                        },
                        imeAction = ImeAction.Done
                    )
                    Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
                    // The button is enabled only while no disabled color is set
                    TideButton(
                        text = R.string.btn_login,
                        enabled = state.loginButtonDisabledColor == null
                    ) {
                        // Only the event is sent here. Any checks on the input happen outside this
                        // screen, and their results come back through state.errors and the button
                        // flag.
                        onEvent(LoginEvent.OnLogin)
                    }
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The forgot-password label sends OnCantLogin. Each link in this row sends
                        // its own event.
                        ClickableTextSingle(text = R.string.label_forgot_password) {
                            onEvent(LoginEvent.OnCantLogin)
                        }
                        ClickableTextSingle(text = R.string.label_create_an_account) {
                            onEvent(LoginEvent.OnCreateAnAccount)
                        }
                    }
                    Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
                    Divider(
                        modifier = Modifier.padding(vertical = MaterialTheme.spacing.medium),
                        color = MaterialTheme.colors.secondary,
                        thickness = 1.dp
                    )
                    Spacer(Modifier.height(MaterialTheme.spacing.extraLarge))
                    // Each social button sends a separate event, so the view model can tell the
                    // providers apart.
                    IconButtonNext(
                        R.string.btn_continue_with_facebook, R.drawable.ic_facebook,
                        backgroundColor = blue1, contentColor = Color.White
                    ) {
                        onEvent(LoginEvent.OnContinueFacebook)
                    }
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    Spacer(Modifier.height(MaterialTheme.spacing.small))
                    IconButtonNext(
                        R.string.btn_continue_with_google, R.drawable.ic_google,
                        backgroundColor = lightBlue3, contentColor = Color.White
                    ) {
                        onEvent(LoginEvent.OnContinueGoogle)
                    }
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    // The two callbacks follow the order of the privacy policy and terms labels.
                    // Swapping them would send each tap to the other document.
                    ClickableTextDouble(
                        R.string.label_by_clicking_on_any_social_login_you_agree_to_our,
                        R.string.label_and,
                        R.string.label_privacy_policy,
                        R.string.label_terms_of_use,
                        {onEvent(LoginEvent.OnPrivacyPolicy)},
                        {onEvent(LoginEvent.OnTermsOfUse)}
                    )
                    Spacer(Modifier.height(MaterialTheme.spacing.medium))
                    // The full-width skip button sends OnContinueGuest, the only way out of this
                    // form that needs no credentials.
                    TextButton(onClick = { onEvent(LoginEvent.OnContinueGuest) },
                        modifier = Modifier.fillMaxWidth()) {
                        Text(text = stringResource(id = R.string.btn_skip), style = MaterialTheme.typography.button)
                    }
                }
            }
        }
    }
}

/**
 * Uses the initial state with isStartScreen set to true, so no back action is drawn. The empty
 * handler means taps in the preview do nothing.
 */
@Preview
@Composable
private fun LoginScreenContentPreview() {
    LoginScreenContent(
        LoginState.initial,
        isStartScreen = true) {}
}
