/*
 * Keeps two composable lambdas for the personal info screen as single object values, so every
 * access returns the same instance. One draws the screen's header title. The other draws a
 * full-width delete-account label on the surface color.
 */
package nextstack.org.tidesweather.ui.screens.personalinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.theme.red1
import nextstack.org.tidesweather.ui.utils.values.spacing

internal object ComposableSingletonsPersonalInfoScreenKt {
    val lambda1185761303: @Composable () -> Unit =
        @Composable {
            HeaderTitle(title = R.string.label_personal_information)
        }
    /**
     * Delete-account row: a surface-colored box with large padding on every side.
     */
    val lambda1830393848: @Composable () -> Unit =
        @Composable {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(MaterialTheme.colors.surface)
                    .padding(horizontal = MaterialTheme.spacing.large, vertical = MaterialTheme.spacing.large),
            ) {
                Text(
                    text = stringResource(R.string.btn_delete_account),
                    color = red1,
                    style = MaterialTheme.typography.button,
                )
            }
        }
}
