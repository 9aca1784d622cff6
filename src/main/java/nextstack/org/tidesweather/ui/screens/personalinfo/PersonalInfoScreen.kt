/*
 * Renders a personal-info settings screen. It shows an editable name, a read-only email, a save
 * button, an optional change-password row, a delete-account row and a confirmation dialog. State
 * flows one way: the wrapper reads the view model's state and username and passes them to a
 * stateless content composable. Every user action becomes a PersonalInfoEvent sent up through a
 * single onEvent callback that ends in sendEvent. The content never changes state itself, so any
 * typed text, saved change or open dialog appears only after the view model publishes a new
 * PersonalInfoState.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.BackAction
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.OptionWithIcons
import nextstack.org.tidesweather.ui.components.TideButton
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEvent
import nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoState
import nextstack.org.tidesweather.ui.theme.LightGrey5
import nextstack.org.tidesweather.ui.theme.Red1
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun PersonalInfoScreen(
    viewModel: PersonalInfoViewModel
) {

    // collectAsState subscribes to stateUi and recomposes this function on each emission; the
    // current value is unwrapped with state.value when the content is called.
    val state = viewModel.stateUi.collectAsState()
    // The username is read directly, not collected like stateUi, and serves only as the baseline
    // that the save button's condition compares the edited first name against.
    val username = viewModel.username.value
    // Remembering the lambda keyed on viewModel keeps one instance across recompositions, so the
    // child remember blocks keyed on onEvent keep their callbacks instead of rebuilding them each
    // time.
    val onEvent = remember(viewModel) { { event: PersonalInfoEvent -> viewModel.sendEvent(event) } }

    PersonalInfoScreenContent(
        state.value,
        username,
        onEvent
    )
}

/**
 * The defaults let this content be called with no view model at all, starting from
 * PersonalInfoState.initial and a null username.
 */
@Composable
private fun PersonalInfoScreenContent(
    state: PersonalInfoState = PersonalInfoState.initial,
    username: String? = null,
    onEvent: (PersonalInfoEvent) -> Unit = {}
) {

    // The focus manager is shared by the Done key action and the save button, which both clear
    // focus from the name field.
    val manager = LocalFocusManager.current

    BoxMain {
        Column(
            modifier = Modifier
                .padding(horizontal = MaterialTheme.spacing.large),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Back is not handled here; it only emits OnBack, so what happens next depends on how
            // the view model handles that event.
            BackAction(onBack = remember(onEvent) { { onEvent(PersonalInfoEvent.OnBack) } }) {
                Text(text = stringResource(id = R.string.label_personal_info))
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.extraLarge))

            // IntrinsicSize.Min sizes the card to the minimum intrinsic height of its content, so
            // it wraps the label and field instead of stretching.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                elevation = MaterialTheme.spacing.default,
                shape = MaterialTheme.shapes.large
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(MaterialTheme.colors.surface)
                        .padding(horizontal = MaterialTheme.spacing.large, vertical = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        androidx.compose.material.Text(
                            text = stringResource(id = R.string.label_full_name),
                            color = LightGrey5,
                            style = MaterialTheme.typography.h6
                        )

                        // The field is controlled: its text always comes from state.firstName,
                        // never from local state.
                        val firstName = state.firstName

                        // Done only clears focus and sends no event, so pressing it on the
                        // keyboard does not save; saving goes only through the save button's
                        // OnDoneNewName.
                        val keyboardActions = KeyboardActions(onDone = { manager.clearFocus() })

                        // The two gradient stops are the same colour, so the gradient is a solid
                        // cursor colour wrapped in the Brush type that cursorBrush requires.
                        val cursorBrush = Brush.verticalGradient(
                            listOf(
                                MaterialTheme.colors.onBackground,
                                MaterialTheme.colors.onBackground
                            )
                        )

                        val keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        )

                        val textStyle = TextStyle(color = MaterialTheme.colors.onBackground)

                        // Each edit sends the whole new text, not a delta; for example, typing "a"
                        // after "Ann" sends OnInputNewName("Anna"). If the view model does not
                        // store that text in firstName, the field keeps showing the old value.
                        val onNewName =
                            remember(onEvent) { { newName: String -> onEvent(PersonalInfoEvent.OnInputNewName(newName)) } }

                        // singleLine keeps the name on one line, so the IME shows the Done action
                        // configured above rather than inserting line breaks.
                        BasicTextField(
                            value = firstName,
                            onValueChange = onNewName,
                            textStyle = textStyle,
                            keyboardOptions = keyboardOptions,
                            keyboardActions = keyboardActions,
                            singleLine = true,
                            cursorBrush = cursorBrush
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                elevation = MaterialTheme.spacing.default,
                shape = MaterialTheme.shapes.large
            ) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(MaterialTheme.colors.surface)
                        .padding(horizontal = MaterialTheme.spacing.large, vertical = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        androidx.compose.material.Text(
                            text = stringResource(id = R.string.label_email),
                            color = LightGrey5,
                            style = MaterialTheme.typography.h6
                        )
                        // The email is only displayed; this screen has no event that edits it.
                        androidx.compose.material.Text(
                            text = state.email,
                            color = MaterialTheme.colors.onBackground,
                            style = MaterialTheme.typography.subtitle1
                        )
                    }
                }
            }

            // The third argument is true only when the edited name differs from username. For
            // example, username "Ana" with firstName "Ana" gives false, and typing "Anna" gives
            // true. A null username never equals the non-null firstName, so it gives true.
            TideButton(
                Modifier.padding(vertical = MaterialTheme.spacing.large),
                R.string.btn_save,
                state.firstName != username,
                onClick = remember(onEvent, manager) {
                    {
                        // The save event is sent first, and then focus is cleared, which also
                        // releases the keyboard from the name field.
                        onEvent(PersonalInfoEvent.OnDoneNewName)
                        manager.clearFocus()
                    }
                }
            )

            // The change-password row is left out entirely for social accounts rather than shown
            // disabled.
            if (!state.isSocialAccount) {

                Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    shape = MaterialTheme.shapes.large
                ) {

                    // clickable is the outermost modifier here, so the tap area covers the
                    // background and the horizontal padding applied after it, not just the row's
                    // inner content.
                    OptionWithIcons(
                        Modifier
                            .clickable(
                                onClick = remember(onEvent) { { onEvent(PersonalInfoEvent.OnChangePassword) } }
                            )
                            .background(MaterialTheme.colors.surface)
                            .padding(horizontal = MaterialTheme.spacing.large, vertical = 0.dp),
                        R.string.label_change_password,
                        optionIconRes = R.drawable.ic_lock,
                        optionNextIconRes = R.drawable.ic_next,
                        optionIconDescriptionRes = R.string.content_description_change_password,
                        optionNextIconDescriptionRes = R.string.content_description_next,
                        optionColor = MaterialTheme.colors.onBackground,
                        optionIconColor = MaterialTheme.colors.onBackground
                    )
                }
            }

            Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

            // Here the click is on the card itself, so the whole card is the target. It only sends
            // OnDeleteRequest; the dialog below appears only once the state reports
            // isDeleteRequested.
            Card(
                modifier = Modifier
                    .clickable(
                        onClick = remember(onEvent) { { onEvent(PersonalInfoEvent.OnDeleteRequest) } }
                    )
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                shape = MaterialTheme.shapes.large
            ) {

                OptionWithIcons(
                    Modifier
                        .background(MaterialTheme.colors.surface)
                        .padding(vertical = 19.dp, horizontal = MaterialTheme.spacing.large),
                    R.string.label_delete_account,
                    optionColor = Red1,
                    optionIconRes = R.drawable.ic_delete,
                    optionIconColor = Red1,
                    optionNextIconRes = R.drawable.ic_next,
                    optionIconDescriptionRes = R.string.content_description_delete_account,
                    optionNextIconDescriptionRes = R.string.content_description_next
                )
            }
        }

        // The dialog comes after the column inside the same BoxMain, so it is drawn on top of the
        // options. It stays visible as long as isDeleteRequested is true. Closing it depends on the
        // approved or cancelled event changing that flag.
        if (state.isDeleteRequested) {
            // Confirm sends OnDeleteRequestApproved and dismiss sends OnDeleteRequestCanceled.
            // Both callbacks are remembered on onEvent, so they stay stable while the dialog stays
            // shown.
            ConfirmationRequiredDialog(
                message = R.string.label_are_you_sure_want_to_delete_your_account,
                confirmButtonText = R.string.btn_delete,
                dismissButtonText = R.string.btn_cancel,
                messageColor = Red1,
                onConfirm = remember(
                    onEvent
                ) { { onEvent(PersonalInfoEvent.OnDeleteRequestApproved) } },
                onDismiss = remember(
                    onEvent
                ) { { onEvent(nextstack.org.tidesweather.ui.screens.personalinfo.states.PersonalInfoEvent.OnDeleteRequestCanceled) } }
            )
        }
    }
}
