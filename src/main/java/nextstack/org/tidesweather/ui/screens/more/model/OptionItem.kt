package nextstack.org.tidesweather.ui.screens.more.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Secondary text may be a literal string (subTitle) or a string resource (subTitleRes); both are optional.
 */
data class OptionItem(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
    val subTitle: String = "",
    @StringRes val subTitleRes: Int? = null,
    val showArrow: Boolean,
    val type: MoreUiDataTypes,
)
