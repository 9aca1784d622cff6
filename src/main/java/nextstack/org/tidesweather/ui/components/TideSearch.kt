/*
 * Wraps a Material TextField as a controlled search box. The caller holds the text in value and
 * receives each edit through onValueChange, so the field shows only what the caller passes back.
 * Focus runs through a remembered FocusRequester, which can be asked for focus on entry. It also
 * runs through the focus manager, which is cleared when the keyboard's search key is pressed, just
 * before onSearch runs.
 */
package nextstack.org.tidesweather.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.placeholder
import nextstack.org.tidesweather.ui.theme.searchBarBackground

/**
 * A one-line search field with a search icon, a clear button while it holds text, and the
 * keyboard's search action.
 */
@Composable
fun TideSearch(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    @StringRes placeholderRes: Int = R.string.hint_search,
    containerHeight: Dp = 48.dp,
    onSearch: () -> Unit = {},
    @DrawableRes clearIconId: Int = R.drawable.ic_clear,
    onClear: () -> Unit = {},
    autoFocus: Boolean = false,
    focusManager: FocusManager = LocalFocusManager.current,
) {
    // Remembered so that the same requester stays attached to the field across recompositions. A
    // new requester on each pass would not be the one the focus request goes to.
    val focusRequester = remember { FocusRequester() }
    if (autoFocus) {
        // LaunchedEffect keyed on Unit runs once while this branch stays in composition. Focus is
        // therefore requested on entry and not again on each keystroke. If autoFocus turns true
        // later, the effect starts at that point.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
    // The indicator colours are transparent, so the field shows no underline and only the rounded
    // container marks it. singleLine together with ImeAction.Search makes the keyboard show a
    // search key in place of a newline.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .height(containerHeight)
            .focusRequester(focusRequester),
        placeholder = {
            Text(
                text = stringResource(placeholderRes),
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.placeholder,
            )
        },
        leadingIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_search),
                contentDescription = null,
                tint = MaterialTheme.colors.placeholder,
            )
        },
        trailingIcon = if (value.isNotEmpty()) {
            {
                // The trailing slot is null when value is empty, so no clear button or its space
                // appears. The button only calls onClear; emptying the text is left to the caller
                // through value.
                IconButton(onClick = onClear) {
                    Icon(
                        painter = painterResource(clearIconId),
                        contentDescription = stringResource(R.string.content_description_close),
                        tint = MaterialTheme.colors.placeholder,
                    )
                }
            }
        } else null,
        textStyle = MaterialTheme.typography.body2,
        singleLine = true,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = {
            focusManager.clearFocus()
            onSearch()
        }),
        shape = MaterialTheme.shapes.medium,
        colors = TextFieldDefaults.textFieldColors(
            textColor = MaterialTheme.colors.onBackground,
            backgroundColor = MaterialTheme.colors.searchBarBackground,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}
