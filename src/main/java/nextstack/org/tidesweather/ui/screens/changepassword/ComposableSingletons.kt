/*
 * Holds one composable lambda that shows the header title with the change-password string
 * resource.
 */
package nextstack.org.tidesweather.ui.screens.changepassword

import androidx.compose.runtime.Composable
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.HeaderTitle

internal object ComposableSingletons {
    val lambda: @Composable () -> Unit = { HeaderTitle(title = R.string.label_change_password) }
}
