/*
 * Inflates the filter sheet's XML layout and puts the map filter composable into its ComposeView,
 * wrapped in the app theme and the shared bottom sheet frame. sharedViewModel resolves
 * MapViewModel in the activity's scope rather than this sheet's own. The composable's onDismiss
 * closes the sheet through dismiss().
 */
package nextstack.org.tidesweather.ui.screens.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.components.BottomSheetMain
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The map's filter and style sheet; it works on the map's shared view model.
 */
class MapFilterBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val viewModel: MapViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_filter_map_bottom_sheet, container, false)
        // The layout must contain a ComposeView with id cvFilter; without it this call throws and
        // the sheet cannot be created.
        view.findViewById<ComposeView>(R.id.cvFilter).setContent {
            TidesWeatherTheme {
                BottomSheetMain(Modifier, 0.dp, 0.dp) {
                    MapFilterContent(viewModel = viewModel, onDismiss = { dismiss() })
                }
            }
        }
        return view
    }
}
