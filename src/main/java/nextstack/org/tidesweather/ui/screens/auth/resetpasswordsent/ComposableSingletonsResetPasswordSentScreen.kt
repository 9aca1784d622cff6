/*
 * Holds a reusable composable lambda that draws the reset-password header title from its string
 * resource.
 */
package nextstack.org.tidesweather.ui.screens.auth.resetpasswordsent

import androidx.compose.runtime.Composable

import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.HeaderTitle

object ComposableSingletonsResetPasswordSentScreen {
    val resetPasswordHeader: @Composable () -> Unit = {
        HeaderTitle(title = R.string.label_reset_password)
    }
}
