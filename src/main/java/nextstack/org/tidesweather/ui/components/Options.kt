package nextstack.org.tidesweather.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.DarkGrey1
import nextstack.org.tidesweather.ui.theme.LightGrey5
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.values.spacing

// Returns the part after the first "-" of the description, which holds a string resource id.
fun getDescriptionResource(description: String?): String {
    // A null description yields the empty string, which OptionWithIcons reads as having no
    // resource part and so shows the raw text.
    if (description == null) return ""

    // The split is on every "-", so "North-123-x" gives ["North", "123", "x"] and only "123" is
    // returned. Text with no "-" gives one part, getOrNull(1) is null, and the result is "".
    val parts = description.split("-")
    val secondSegment = parts.getOrNull(1)

    return secondSegment ?: ""
}

/**
 * Draws one settings row: a leading icon and a title on the left, and trailing text with an
 * optional next icon on the right. SpaceBetween pushes the two groups to opposite edges.
 */
@Composable
fun OptionWithIcons(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int,
    secondaryText: String? = null,
    @DrawableRes optionIconRes: Int,
    @DrawableRes optionNextIconRes: Int? = null,
    @StringRes optionIconDescriptionRes: Int? = null,
    @StringRes optionNextIconDescriptionRes: Int? = null,
    optionColor: Color = MaterialTheme.colors.onBackground,
    trailingTextColor: Color = LightGrey5,
    optionIconColor: Color = DarkGrey1,
    secondIconTint: Color = LightGrey5,
    isNextButtonVisible: Boolean = true
) {
    // IntrinsicSize.Min sizes the row to the minimum intrinsic height its children need.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(vertical = MaterialTheme.spacing.large),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Icon(
                painter = painterResource(id = optionIconRes),
                contentDescription = optionIconDescriptionRes?.let { stringResource(it) },
                modifier = Modifier.size(24.dp),
                tint = optionIconColor
            )
            Spacer(Modifier.width(MaterialTheme.spacing.medium))
            Text(
                text = stringResource(id = titleRes),
                color = optionColor,
                style = MaterialTheme.typography.h5
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // For secondaryText "Zone-2131230", regionDescription is "2131230". It is parsed as a
            // string resource id, and the row shows "Zone-" followed by the resolved string.
            val regionDescription = getDescriptionResource(secondaryText)
            val descriptionText: String = when {
                // The empty case also covers "A--B", where the segment after the first "-" is
                // empty, so the raw text is shown unchanged.
                regionDescription == "" -> secondaryText ?: ""
                else -> {
                    // The !! holds here because a non-empty regionDescription can only come from a
                    // non-null secondaryText. Only parts[0] is kept ahead of the resolved string,
                    // so any segment after a second "-" is not shown.
                    val parts = secondaryText!!.split("-")
                    "${parts[0]}-${stringResource(regionDescription.toInt())}"
                }
            }
            Text(
                text = descriptionText,
                color = trailingTextColor,
                style = MaterialTheme.typography.h5
            )
            // This spacer is added even when the next icon is hidden, so the trailing text always
            // keeps a medium gap at its end.
            Spacer(Modifier.width(MaterialTheme.spacing.medium))
            // optionNextIconRes defaults to null, so the icon needs both the flag and a resource to
            // appear.
            if (isNextButtonVisible && optionNextIconRes != null) {
                Icon(
                    painter = painterResource(id = optionNextIconRes),
                    contentDescription = optionNextIconDescriptionRes?.let { stringResource(it) },
                    modifier = Modifier.padding(end = MaterialTheme.spacing.medium),
                    tint = secondIconTint
                )
            }
        }
    }
}

/**
 * This preview leaves secondaryText and optionNextIconRes at their null defaults. The trailing
 * text renders empty and the next icon is hidden despite isNextButtonVisible being true.
 */
@Preview
@Composable
fun OptionWithIconsPreview() {
    TidesWeatherTheme {
        OptionWithIcons(
            modifier = Modifier
                .background(MaterialTheme.colors.primaryVariant),
            titleRes = R.string.settings_tide_prediction,
            optionIconRes = R.drawable.ic_selected_24dp
        )
    }
}
