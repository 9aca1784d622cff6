package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object Constants {
  val TitleFontSize: TextUnit = 17.sp

  val NoResultFontSize: TextUnit = 20.sp

  val SearchBarHeight: Dp = 40.dp

  val SearchBarBottomPadding: Dp = 32.dp

  val SearchResultsMaxHeight: Dp = 220.dp

  /**
   * A zero radius gives square bottom corners wherever this is applied.
   */
  val BottomSheetBottomCornerRadius: Dp = 0.dp

}
