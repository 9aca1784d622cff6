/*
 * Shows a non-draggable bottom sheet dialog whose Compose content hosts a MapFragment for the
 * station in the navigation arguments, beneath a header with the station title and a close button.
 * onCreateView creates the progress state and the ComposeView. When the AndroidView container has
 * no fragment, onMapContainer puts a new MapFragment into it. onViewCreated sends the station to
 * the shared view model and listens on the activity's fragment manager for a STATION_LOADED
 * result, which hides the spinner. The back key first closes station details inside the map and
 * only then leaves the sheet.
 */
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
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.R

class MapBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * args.station feeds the header title, the child MapFragment's arguments and the view model
     * event.
     */
    private val args: MapBottomSheetFragmentArgs by navArgs()
    /**
     * Resolved through Koin from the activity scope, so it is the same instance that other
     * fragments of that activity receive.
     */
    private val viewModel: MapViewModel by sharedViewModel()
    /**
     * Nullable so that it exists only between onCreateView and onDestroyView; the result listener
     * reads it through a safe call.
     */
    private var progressVisible: MutableState<Boolean>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new state is created for each view. It starts as true, so the spinner shows until a
        // loaded result arrives.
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
                            val transaction = childFragmentManager.beginTransaction()
                            // A restored map fragment still targets an earlier container id, so it is removed first.
                            childFragmentManager.fragments.filterIsInstance<MapFragment>()
                                .forEach { transaction.remove(it) }
                            transaction
                                .replace(mapContainer.id, MapFragment().apply {
                                    // The station is passed serialized, and the map's own header
                                    // is switched off because this sheet draws its own header.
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
        viewModel.sendEvent(MapEvent.OnSetStation(station = args.station))

        // Registered on the activity's fragment manager with viewLifecycleOwner, so the listener
        // goes away with this view. The same string is both the request key and the bundle key. A
        // false or missing boolean leaves the spinner showing.
        requireActivity().supportFragmentManager
            .setFragmentResultListener(STATION_LOADED, viewLifecycleOwner) { key, bundle ->
                if (bundle.getBoolean(key))
                    // After onDestroyView the state is null, and this line does nothing.
                    progressVisible?.value = false
            }
    }

    override fun onDestroyView() {
        // Drops the reference before the view is torn down, so a late result cannot touch an old
        // state.
        progressVisible = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // Dragging cannot move or dismiss the sheet, which leaves the close button and back as
            // the ways out.
            behavior.isDraggable = false
            // Back closes the map's station details first, otherwise leaves the sheet
            setOnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    // The first MapFragment among the child fragments, or null when none is
                    // attached yet.
                    val mapFragment = childFragmentManager.fragments.filterIsInstance<MapFragment>().firstOrNull()
                    // With no map fragment the comparison gives false, so back goes straight to
                    // navigateUp.
                    val hasOpenSubView = mapFragment?.dismissStationDetailsIfVisible() == true
                    if (!hasOpenSubView) navigateUp()
                    // Only the ACTION_UP of back is consumed. Its ACTION_DOWN falls through to the
                    // false below.
                    return@setOnKeyListener true
                }
                false
            }
        }
    }

    companion object {
        /**
         * Bundle key under which the station is handed to MapFragment.
         */
        private const val STATION_KEY = "station"
        private const val SHOW_MAP_HEADER_KEY = "showHeader"
        /**
         * Used both as the fragment result request key and as the boolean's key inside the result
         * bundle.
         */
        private const val STATION_LOADED = "STATION_LOADED"
    }
}

/**
 * Reading progressVisible.value here means any change to it recomposes this content.
 */
@Composable
fun MapBottomSheetContent(
    onBack: () -> Unit,
    progressVisible: MutableState<Boolean>,
    childFragmentManager: FragmentManager,
    station: Station?,
    onMapContainer: (android.view.View) -> Unit
) {
    // Children are drawn in order: the map container, then the header, then the optional progress
    // overlay on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // Hosts the fragment container; the fragment is attached only once per container id
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 48.dp), // Only have content below close IconButton to allow that item to be clickable
            factory = { context ->
                FrameLayout(context).apply { id = View.generateViewId() }
            },
            update = { fl ->
                if (childFragmentManager.findFragmentById(fl.id) == null) {
                    // The FrameLayout's generated id becomes the target of the fragment
                    // transaction.
                    onMapContainer(fl)
                }
            }
        )
        // A full-width strip pinned to the top that holds the header with the close button
        // overlaid.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)

        ) {
            // When the station is null, the title is an empty string.
            MapBottomSheetHeader(
                modifier = Modifier.fillMaxWidth(),
                title = station?.title ?: ""
            )
            // Its 48dp size matches the top inset of the container and overlay, so the button sits
            // clear of both.
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd).size(48.dp),
                onClick = onBack
            ) {
                Icon(Icons.Filled.Close, "Close")
            }
        }
        // Drawn after the container and header, so while progressVisible is true it covers the fragment.
        // Its 48dp top inset matches the container's, which keeps the header and close button
        // uncovered and clickable.
        if (progressVisible.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 48.dp) // Only have content below close IconButton to allow that item to be clickable
                    .background(colorResource(R.color.dialog_background)),
                contentAlignment = Alignment.Center
            ) {
                // Centered within the overlay and drawn in the theme's primary color.
                CircularProgressIndicator(color = MaterialTheme.colors.primary)
            }
        }
    }
}
