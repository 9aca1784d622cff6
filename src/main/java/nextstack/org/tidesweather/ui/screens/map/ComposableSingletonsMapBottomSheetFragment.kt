/*
 * Holds one prebuilt composable lambda that draws the close drawable, tinted with the theme's
 * onBackground color and with no content description.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import nextstack.org.tidesweather.R

internal object ComposableSingletonsMapBottomSheetFragment {
  val closeIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_close),
      contentDescription = null,
      tint = MaterialTheme.colors.onBackground,
    )
  }
}
