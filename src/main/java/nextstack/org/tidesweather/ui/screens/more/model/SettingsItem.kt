/*
 * Groups a list of OptionItem rows under one string-resource section title.
 */
package nextstack.org.tidesweather.ui.screens.more.model

import androidx.annotation.StringRes

data class SettingsItem(
    @StringRes val title: Int,
    val options: List<OptionItem>,
)
