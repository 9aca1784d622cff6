/*
 * Gives the top of a screen two text styles: an h4 title and a body1 subtitle. Both take their
 * text from string resources and use the onBackground colour.
 */
package nextstack.org.tidesweather.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A screen title.
 */
@Composable
fun HeaderTitle(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    paddingTop: Dp = 0.dp,
    textAlign: TextAlign = TextAlign.Start,
) {
    // The top padding is added after the caller's modifier, so it sits inside whatever the caller
    // has set.
    Text(
        modifier = modifier.padding(top = paddingTop),
        text = stringResource(id = title),
        style = MaterialTheme.typography.h4,
        color = MaterialTheme.colors.onBackground,
        textAlign = textAlign,
    )
}

/**
 * A line of explanation under a screen title.
 */
@Composable
fun SubHeaderTitle(
    @StringRes idStringRes: Int,
    paddingX: Dp = 0.dp,
    textAlign: TextAlign = TextAlign.Start,
) {
    // Unlike HeaderTitle, this takes no modifier, only horizontal padding, which defaults to none.
    Text(
        modifier = Modifier.padding(horizontal = paddingX),
        text = stringResource(id = idStringRes),
        style = MaterialTheme.typography.body1,
        color = MaterialTheme.colors.onBackground,
        textAlign = textAlign,
    )
}
