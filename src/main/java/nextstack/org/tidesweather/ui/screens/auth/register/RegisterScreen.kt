/*
 * Renders a Jetpack Compose sign-up form that shows only what a RegisterState holds and reports
 * each user action as a RegisterEvent. The public entry point collects the view model's state
 * flow. It passes that state, plus a lambda that forwards events to sendEvent, into a private
 * content composable, so the content never touches the view model directly. Per-field error texts
 * are looked up from state.errors, and the create button's enabled flag is derived from
 * createButtonBackgroundColor. The agreement row sends check changes and link taps back through
 * the same event lambda.
 */
package nextstack.org.tidesweather.ui.screens.auth.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import nextstack.org.common.models.error.Fields
import nextstack.org.common.models.error.getMessageByField
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.ClickableTextDouble
import nextstack.org.tidesweather.ui.components.ClickableTextSingle
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.components.TidePasswordTextField
import nextstack.org.tidesweather.ui.components.TideTextField
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterEvent
import nextstack.org.tidesweather.ui.screens.auth.register.states.RegisterState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun SignUpWithEmailScreen(
    viewModel: RegisterViewModel
) {
    // The initial state is supplied so the first composition has values to draw before the flow
    // emits; each later emission recomposes the screen.
    val stateUi by viewModel.stateUi.collectAsState(RegisterState.initial)
    // Wrapping sendEvent in a plain function type means the content composable depends only on
    // `(RegisterEvent) -> Unit`, not on RegisterViewModel.
    val onEvent: (RegisterEvent) -> Unit = { viewModel.sendEvent(it) }
    SignUpWithEmailScreenContent(stateUi, onEvent)
}

/**
 * Stateless: every value shown comes from state, and every input is reported through onEvent
 * rather than stored here.
 */
@Composable
private fun SignUpWithEmailScreenContent(
    state: RegisterState,
    onEvent: (RegisterEvent) -> Unit
) {
    val focusManager = LocalFocusManager.current

    BoxMain {
        val onBack = { onEvent(RegisterEvent.OnBack) }
        // The back row sits outside the LazyColumn, so it stays fixed at the top while the form
        // below it scrolls.
        Column(
            modifier = Modifier.padding(top = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                BackAction(onBack = onBack) {
                    Text(
                        text = stringResource(id = R.string.title_sign_up),
                        style = MaterialTheme.typography.h5
                    )
                }
                LazyColumn(
                    Modifier.padding(horizontal = MaterialTheme.spacing.large),
                    content = {
                        item {
                            // The whole form is a single LazyColumn item, so it scrolls as one
                            // block. Error texts are resolved here because stringResource can only
                            // be called inside a composable; the lookup receives the localized
                            // strings it may return for this field.
                            val emailErrorText = state.errors.getMessageByField(
                                field = Fields.EMAIL,
                                emptyMessage = stringResource(R.string.error_empty_field),
                                incorrectMessage = stringResource(R.string.error_validation_email)
                            )
                            // The full-name field is checked under Fields.USERNAME and is given
                            // only an empty-field message, so no format error text is offered for
                            // it.
                            val fullNameErrorText = state.errors.getMessageByField(
                                field = Fields.USERNAME,
                                emptyMessage = stringResource(R.string.error_empty_field)
                            )
                            val passwordErrorText = state.errors.getMessageByField(
                                field = Fields.PASSWORD,
                                emptyMessage = stringResource(R.string.error_empty_field),
                                incorrectMessage = stringResource(R.string.error_validation_password)
                            )
                            // The repeat-password field reports its errors under its own
                            // Fields.CONFIRM_PASSWORD key, separate from the password field.
                            val confirmPasswordErrorText = state.errors.getMessageByField(
                                field = Fields.CONFIRM_PASSWORD,
                                emptyMessage = stringResource(R.string.error_empty_field),
                                incorrectMessage = stringResource(R.string.error_validation_confirm_password)
                            )

                            // These two spacers stack, giving extraLarge plus medium of space
                            // above the first field.
                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                            // Each keystroke is sent as an event rather than stored locally, so
                            // the field only shows new text once the state reflects it.
                            TideTextField(
                                label = R.string.hint_email,
                                value = state.email,
                                error = emailErrorText,
                                onValueChange = { onEvent(RegisterEvent.OnNewEmail(it)) },
                                keyboardType = KeyboardType.Email,
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                            TideTextField(
                                label = R.string.hint_full_name,
                                value = state.fullName,
                                error = fullNameErrorText,
                                onValueChange = { onEvent(RegisterEvent.OnNewFullName(it)) }
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                            TidePasswordTextField(
                                label = R.string.hint_password,
                                text = state.password,
                                error = passwordErrorText,
                                onValueChange = { onEvent(RegisterEvent.OnNewPassword(it)) }
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                            // Only this last field sets ImeAction.Done; the other fields use
                            // whatever default the text-field components apply.
                            TidePasswordTextField(
                                label = R.string.hint_repeat_password,
                                text = state.repeatPassword,
                                error = confirmPasswordErrorText,
                                imeAction = ImeAction.Done,
                                onValueChange = { onEvent(RegisterEvent.OnNewRepeatPassword(it)) }
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                            // Check changes become OnNewAgreeState, while the full onEvent is
                            // passed along so the row's links can send their own events.
                            CheckBoxWithText(
                                checked = state.isAgree,
                                onCheckChanged = { onEvent(RegisterEvent.OnNewAgreeState(it)) },
                                onAction = onEvent
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

                            // The button is enabled only while createButtonBackgroundColor is
                            // null. For example, a null value gives enabled = true, and any
                            // non-null color disables the button.
                            val buttonEnable = state.createButtonBackgroundColor == null
                            val onCreate = { onEvent(RegisterEvent.OnCreate) }
                            // A click only sends OnCreate; this composable does not check the
                            // field values itself.
                            TideButton(
                                text = R.string.btn_create,
                                enabled = buttonEnable,
                                onClick = onCreate
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                            // Tapping the sign-in part of the text sends OnSignIn, so leaving this
                            // screen is decided by whoever handles the event.
                            val onSignIn = { onEvent(RegisterEvent.OnSignIn) }
                            ClickableTextSingle(
                                text = R.string.label_i_already_registered,
                                second = R.string.label_sign_in,
                                onAction = onSignIn,
                            )

                            Spacer(modifier = Modifier.height(MaterialTheme.spacing.medium))

                            // Skip is a full-width text button that sends OnSkip and carries no
                            // form data with it.
                            val onSkip = { onEvent(RegisterEvent.OnSkip) }
                            TextButton(
                                content = {
                                    Text(
                                        text = stringResource(id = R.string.btn_skip),
                                        style = MaterialTheme.typography.button
                                    )
                                },
                                modifier = Modifier.fillMaxWidth(),
                                onClick = onSkip
                            )
                        }
                    }
                )
            }
        )
    }
}

/**
 * The checked flag is not kept locally, so the box only changes when the caller passes a new value
 * after handling onCheckChanged.
 */
@Composable
fun CheckBoxWithText(
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
    onAction: (RegisterEvent) -> Unit
) {
    // The four strings form one sentence around two links: the first action sends OnTermsOfUse and
    // the second sends OnPrivacyPolicy, both through onAction rather than onCheckChanged.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Checkbox(
                checked = checked,
                onCheckedChange = { onCheckChanged(it) },
                colors = CheckboxDefaults.colors(MaterialTheme.colors.primary)
            )
            ClickableTextDouble(
                first = R.string.label_i_agree_to_the_app,
                second = R.string.label_and,
                third = R.string.label_terms_of_use,
                fourth = R.string.label_privacy_policy,
                onFirstAction = { onAction(RegisterEvent.OnTermsOfUse) },
                onSecondAction = { onAction(RegisterEvent.OnPrivacyPolicy) }
            )
        }
    )
}
