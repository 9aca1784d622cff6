package nextstack.org.tidesweather.ui.screens.map

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialog
import nextstack.org.tidesweather.ui.base.BaseBottomSheetDialogFragment
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MapBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val args: MapBottomSheetFragmentArgs by navArgs()
    private val viewModel: MapViewModel by sharedViewModel()
    private var progressVisible: MutableState<Boolean>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This is created fresh for each view and starts true, so progress shows until the
        // station-loaded result arrives.
        progressVisible = mutableStateOf(true)

        return ComposeView(requireContext()).apply {
            setContent {
                TidesWeatherTheme {
                    MapBottomSheetContent(
                        onBack = { navigateUp() },
                        progressVisible = progressVisible!!,
                        childFragmentManager = childFragmentManager,
                        station = args.station,
                        onMapContainer = { mapContainer ->
                            childFragmentManager.beginTransaction()
                                .replace(mapContainer.id, MapFragment().apply {
                                    // The child map gets the same station and is told not to show
                                    // its own header.
                                    arguments = Bundle().apply {
                                        putSerializable(STATION_KEY, args.station)
                                        putBoolean(SHOW_MAP_HEADER_KEY, false)
                                    }
                                }).commit()
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent again every time the view is created, so the shared view model always matches this
        // sheet's station.
        viewModel.sendEvent(MapEvent.OnSetStation(station = args.station))

        // The listener sits on the activity's manager and is removed with this view's lifecycle.
        // Only a true value under the key hides progress.
        requireActivity().supportFragmentManager
            .setFragmentResultListener(STATION_LOADED, viewLifecycleOwner) { key, bundle ->
                if (bundle.getBoolean(key))
                    progressVisible?.value = false
            }
    }

    override fun onDestroyView() {
        // Once this is null, the listener's safe call does nothing.
        progressVisible = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // Dragging is turned off, so the sheet can't be swiped away.
            behavior.isDraggable = false
            // Back closes the map's station details first, otherwise leaves the sheet
            setOnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    // If no MapFragment is attached yet, this is null and back simply leaves the
                    // sheet.
                    val mapFragment = childFragmentManager.fragments.filterIsInstance<MapFragment>().firstOrNull()
                    val hasOpenSubView = mapFragment?.dismissStationDetailsIfVisible() == true
                    if (!hasOpenSubView) navigateUp()
                    return@setOnKeyListener true
                }
                false
            }
        }
    }

    companion object {
        private const val STATION_KEY = "station"
        private const val SHOW_MAP_HEADER_KEY = "showHeader"
        private const val STATION_LOADED = "STATION_LOADED"
    }
}
