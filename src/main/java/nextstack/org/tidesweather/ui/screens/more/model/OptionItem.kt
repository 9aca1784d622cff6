package nextstack.org.tidesweather.ui.screens.more.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Secondary text may be a literal string (info) or a string resource (infoRes); both are optional.
 */
data class OptionItem(
    @DrawableRes val iconId: Int,
    @StringRes val name: Int,
    val info: String = "",
    @StringRes val infoRes: Int? = null,
    val isNextButtonVisible: Boolean,
    val type: MoreUiDataTypes,
)
