/*
 * Builds annotated strings from string resources. Each link span is coloured with the theme
 * primary and tagged under LINK. LinkText looks up the tag under the tapped character and calls
 * back with its value. Taps outside a link span do nothing.
 */
package nextstack.org.tidesweather.ui.components

import androidx.annotation.StringRes
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * [text] alone is a link; with [second], [text] is plain and [second] is the link after it.
 */
@Composable
fun ClickableTextSingle(
    @StringRes text: Int,
    @StringRes second: Int? = null,
    onAction: () -> Unit,
) {
    // When second is given, the plain part carries a trailing space. Without it, plain is empty
    // and the whole of text becomes the link.
    val plain = if (second != null) stringResource(text) + " " else ""
    val link = stringResource(second ?: text)
    val annotated = buildAnnotatedString {
        append(plain)
        // There is only one link here, so the callback below ignores the annotation's value.
        pushStringAnnotation(tag = LINK, annotation = LINK)
        withStyle(SpanStyle(color = MaterialTheme.colors.primary)) { append(link) }
        pop()
    }
    LinkText(annotated) { onAction() }
}

/**
 * "[first] [third] [second] [fourth]" where [third] and [fourth] are links.
 */
@Composable
fun ClickableTextDouble(
    @StringRes first: Int,
    @StringRes second: Int,
    @StringRes third: Int,
    @StringRes fourth: Int,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
) {
    val linkStyle = SpanStyle(color = MaterialTheme.colors.primary)
    val annotated = buildAnnotatedString {
        append(stringResource(first) + " ")
        pushStringAnnotation(tag = LINK, annotation = FIRST)
        withStyle(linkStyle) { append(stringResource(third)) }
        pop()
        // The spaces on both sides keep second apart from the two links around it.
        append(" " + stringResource(second) + " ")
        pushStringAnnotation(tag = LINK, annotation = SECOND)
        withStyle(linkStyle) { append(stringResource(fourth)) }
        pop()
    }
    // Any value other than FIRST goes to onSecondAction. Only SECOND can reach this branch.
    LinkText(annotated) { which ->
        if (which == FIRST) onFirstAction() else onSecondAction()
    }
}

@Composable
private fun LinkText(text: AnnotatedString, onLink: (String) -> Unit) {
    // Using the same start and end offset returns only the annotations covering the tapped
    // character.
    ClickableText(
        text = text,
        style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onBackground),
    ) { offset ->
        text.getStringAnnotations(LINK, offset, offset).firstOrNull()?.let { onLink(it.item) }
    }
}

private const val LINK = "link"
private const val FIRST = "first"
private const val SECOND = "second"
