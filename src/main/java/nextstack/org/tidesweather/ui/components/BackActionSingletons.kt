/*
 * Holds one shared composable lambda that draws the back arrow icon. It is created once and reused
 * wherever a slot takes no-argument composable content.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import nextstack.org.tidesweather.R

object BackActionSingletons {
    val backIcon: @Composable () -> Unit =
        @Composable {
            // The tint is read from MaterialTheme when the lambda composes, so the arrow follows
            // whatever palette the theme supplies.
            Icon(
                painterResource(R.drawable.ic_previous),
                stringResource(R.string.content_description_back),
                tint = MaterialTheme.colors.onBackground
            )
        }

}
