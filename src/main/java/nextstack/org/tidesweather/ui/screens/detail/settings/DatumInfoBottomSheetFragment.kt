/*
 * Shows a heading and a description from string resources in a bottom sheet, separated by a large
 * spacer. The sheet's view is a ComposeView built in onCreateView, so the content is set there
 * rather than inflated from a layout.
 */
package nextstack.org.tidesweather.ui.screens.detail.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.components.BottomSheetMain
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * What a datum is, opened from the info icon of the settings sheet's datum row.
 */
class DatumInfoBottomSheetFragment : BaseBottomSheetDialogFragment() {

   /**
    * requireContext throws when the fragment is not attached. onCreateView runs only after
    * attachment, so a context is present here.
    */
   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): ComposeView = ComposeView(requireContext()).apply {
      setContent {
         BottomSheetMain {
            Text(
               text = stringResource(R.string.choose_datum_label),
               color = MaterialTheme.colors.onBackground,
               style = MaterialTheme.typography.h4
            )
            Spacer(Modifier.height(MaterialTheme.spacing.large))
            Text(
               text = stringResource(R.string.choose_datum_description),
               color = MaterialTheme.colors.onBackground,
               style = MaterialTheme.typography.body1
            )
         }
      }
   }
}
