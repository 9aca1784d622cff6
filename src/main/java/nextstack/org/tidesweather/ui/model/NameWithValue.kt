/*
 * Pairs a string resource id with its display value.
 */
package nextstack.org.tidesweather.ui.model

import androidx.annotation.StringRes

data class NameWithValue(
  @StringRes val nameId: Int,
  val value: String
)
