/*
 * Pairs a drawable resource id with its display string.
 */
package nextstack.org.tidesweather.ui.model

import androidx.annotation.DrawableRes

data class IconWithValue(
  @DrawableRes val iconId: Int,
  val value: String
)
