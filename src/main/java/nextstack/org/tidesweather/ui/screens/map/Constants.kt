/*
 * Fixed text sizes and dimensions for the map screen's title, empty-result text, search bar,
 * result list height and bottom sheet corners.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Constants {
  val titleFontSize: TextUnit = 17.sp

  val noResultFontSize: TextUnit = 20.sp

  val searchBarHeight: Dp = 40.dp

  val searchBarBottomPadding: Dp = 32.dp

  val searchResultsMaxHeight: Dp = 220.dp

  val bottomSheetBottomCornerRadius: Dp = 0.dp

}
