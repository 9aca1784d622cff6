/*
 * Holds one prebuilt composable for an option row: a user icon on the left, a change label, and a
 * next arrow on the right.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.runtime.Composable

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.theme.darkGrey1
import nextstack.org.tidesweather.ui.theme.lightGrey5

object OptionsSingletons {
    val optionWithIcons: @Composable () -> Unit =
        @Composable {
            // Both icons use the same content description resource. The icons and the ripple share
            // darkGrey1, and lightGrey5 is used for the pressed background.
            OptionWithIcons(
                leadingIcon = R.drawable.ic_user,
                label = R.string.btn_change,
                trailingIcon = R.drawable.ic_next,
                contentDescriptionForLeading = R.string.content_description_into,
                contentDescriptionForTrailing = R.string.content_description_into,
                tintIcon = darkGrey1,
                tintRipple = darkGrey1,
                tintBackgroundOnClick = lightGrey5
            )
        }
}
