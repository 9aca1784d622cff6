/*
 * Provides two single-line outlined text fields for forms. Both use the same colour set: surface
 * background, primary and secondary borders, and Red1 for the error border and label. The caller
 * owns the text: the field shows the value passed in and reports each edit through onValueChange,
 * so the field changes only when the caller passes back the new value. When error is non-null,
 * both fields get a red border and show that message underneath. The password variant adds saved
 * visibility state, which a trailing icon toggles between masked and plain rendering.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.Red1
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * The modifier goes to the outer Box, not to the field itself. When the caller omits arguments,
 * the field shows the literal text "value" with the email hint as placeholder.
 */
@Composable
fun TideTextField(
    modifier: Modifier = Modifier,
    label: Int = R.string.hint_email,
    value: String = "value",
    error: String? = null,
    onValueChange: (String) -> Unit = {},
    horizontalPadding: Dp = MaterialTheme.spacing.default,
    imeAction: ImeAction = ImeAction.Next,
    keyboardType: KeyboardType = KeyboardType.Unspecified
) {
    // The focus manager is read during composition so the onDone lambda can clear focus later.
    // Only onDone is overridden, so other IME actions such as Next keep Compose's default
    // handling.
    val focusManager = LocalFocusManager.current
    Box(modifier = modifier) {
        Column {
            val customTextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
                backgroundColor = MaterialTheme.colors.surface,
                focusedBorderColor = MaterialTheme.colors.primary,
                unfocusedBorderColor = MaterialTheme.colors.secondary,
                errorBorderColor = Red1,
                errorLabelColor = Red1
            )

            // The hint is a placeholder rather than a label, so it disappears as soon as the field
            // holds any text. The isError flag switches the border to errorBorderColor.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = horizontalPadding)
                    .height(IntrinsicSize.Min),
                textStyle = TextStyle(color = MaterialTheme.colors.onBackground),
                placeholder = { Text(stringResource(label)) },
                isError = error != null,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = keyboardType,
                    imeAction = imeAction
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.clearFocus()
                    }
                ),
                singleLine = true,
                shape = MaterialTheme.shapes.medium,
                colors = customTextFieldColors
            )
            // Any non-null error counts, so an empty string still turns the border red and adds an
            // empty caption line below the field.
            if (error != null) {
                Text(
                    text = error,
                    modifier = Modifier.padding(horizontal = horizontalPadding),
                    color = Red1,
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}

/**
 * Unlike TideTextField, the caller's modifier is chained after the field's own width, padding and
 * height modifiers via then, and applies to the field instead of an outer container. The label,
 * text and onValueChange arguments have no defaults.
 */
@Composable
fun TidePasswordTextField(
    modifier: Modifier = Modifier,
    label: Int,
    text: String,
    error: String? = null,
    onValueChange: (String) -> Unit,
    horizontalPadding: Dp = MaterialTheme.spacing.default,
    imeAction: ImeAction = ImeAction.Next
) {
    // The state lives in rememberSaveable, so the visible/hidden choice survives configuration
    // changes. The field starts masked (false).
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    Column {
        val customTextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
            backgroundColor = MaterialTheme.colors.surface,
            focusedBorderColor = MaterialTheme.colors.primary,
            unfocusedBorderColor = MaterialTheme.colors.secondary,
            errorBorderColor = Red1,
            errorLabelColor = Red1
        )

        // The transformation is recomputed on every recomposition from passwordVisible. Masking
        // affects only how the text is drawn; onValueChange still receives the raw characters.
        val visualTransformation =
            if (passwordVisible.value) VisualTransformation.None
            else PasswordVisualTransformation()

        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
                .height(IntrinsicSize.Min)
                .then(modifier),
            textStyle = TextStyle(color = MaterialTheme.colors.onBackground),
            placeholder = { Text(stringResource(label)) },
            trailingIcon = {
                val image = if (passwordVisible.value) {
                    // When visible is true, the icon shows ic_view and its description reads "Hide
                    // password". The description names what the next tap will do, not the current
                    // state.
                    ImageVector.vectorResource(id = R.drawable.ic_view)
                } else {
                    ImageVector.vectorResource(id = R.drawable.ic_view_hide)
                }
                val description = if (passwordVisible.value) "Hide password" else "Show password"

                IconButton(
                    onClick = { passwordVisible.value = !passwordVisible.value }
                ) {
                    // The tint uses onBackground, so the icon matches the text colour set in
                    // textStyle.
                    Icon(
                        imageVector = image,
                        contentDescription = description,
                        tint = MaterialTheme.colors.onBackground
                    )
                }
            },
            isError = error != null,
            visualTransformation = visualTransformation,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Password,
                imeAction = imeAction
            ),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            }),
            singleLine = true,
            shape = MaterialTheme.shapes.medium,
            colors = customTextFieldColors
        )

        // This error text uses the h6 style, while TideTextField uses caption, so the two fields
        // render their error messages at different sizes.
        if (error != null) {
            Text(
                text = error,
                modifier = Modifier.padding(horizontal = horizontalPadding),
                color = Red1,
                style = MaterialTheme.typography.h6
            )
        }
    }
}
