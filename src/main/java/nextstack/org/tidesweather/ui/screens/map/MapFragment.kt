/*
 * Shows tide stations on a Google Map with clustering, the user's last known location, one
 * long-press marker, switchable styles and tile overlays, and a bottom card for the selected
 * station. onCreate hands the navigation-argument station to the activity-scoped view model and
 * asks for coarse location. onViewCreated requests the map asynchronously, and onMapReady then
 * builds the cluster manager, wires the map listeners and sends the startup events. collectEffects
 * subscribes to view-model state and one-time effects and passes them to helper classes that get
 * this fragment and call back its internal methods. googleMap and clusterManager stay null until
 * the map is ready, so the methods that need them return or do nothing before then.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.common.utils.format
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.databinding.FragmentMapBinding
import nextstack.org.tidesweather.ui.base.BaseFragment
import nextstack.org.tidesweather.ui.base.MainDestination
import nextstack.org.tidesweather.ui.components.ConfirmationRequiredDialog
import nextstack.org.tidesweather.ui.components.MapTideItem
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.model.toStation
import nextstack.org.tidesweather.ui.screens.map.helper.PlaceRenderer
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.states.MapEffects
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import nextstack.org.tidesweather.ui.utils.extension.getScreenHeight
import nextstack.org.tidesweather.ui.utils.extension.getScreenWidth
import nextstack.org.tidesweather.ui.utils.extension.isPermissionGranted
import nextstack.org.tidesweather.ui.utils.extension.requestPermissionFlow
import nextstack.org.tidesweather.ui.utils.observers.FlowObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * viewModel comes from sharedViewModel, so it is scoped to the host activity and shared with other
 * fragments of that activity rather than recreated with this fragment.
 */
class MapFragment : BaseFragment(), MainDestination {

    /**
     * Null until the getMapAsync callback runs; camera, style and tile methods silently skip their
     * work while it is null.
     */
    private var googleMap: GoogleMap? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * At most one long-press marker exists at a time; handleMapLongClick removes it before placing
     * one at a different spot.
     */
    private var customMarker: Marker? = null
    /**
     * Last known location from the fused client; while it is null, the current-location button
     * opens the permission dialog instead of moving the camera.
     */
    private var myLocation: Location? = null
    private var clusterManager: ClusterManager<StationMapItem>? = null
    private var clusterRenderer: PlaceRenderer? = null
    private var currentTileOverlay: TileOverlay? = null
    /**
     * Saved in onResume and restored in onPause, so the resize mode applies only while this screen
     * is in the foreground.
     */
    private var previousSoftInputMode: Int? = null
    /**
     * Replaced on every onCreateView; dismissStationDetailsIfVisible checks isInitialized because
     * it can be called before any view exists.
     */
    internal lateinit var binding: FragmentMapBinding
    private val args: MapFragmentArgs by navArgs()

    internal val viewModel: MapViewModel by sharedViewModel()
    internal val eventManager: EventManager by inject()

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created; a denial does nothing.
     */
    private val requestLocationPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            addLocationListener()
        }
    }

    /**
     * Runs when the user comes back from the app settings screen: if coarse location is now
     * granted, it reads the location; otherwise it falls back to the system permission prompt. A
     * null context makes the comparison false and also leads to the prompt.
     */
    private val navigateToSettings = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (context?.let { ContextCompat.checkSelfPermission(it, ACCESS_COARSE_LOCATION) } == PackageManager.PERMISSION_GRANTED) {
            addLocationListener()
        } else {
            requestLocationPermission.launch(ACCESS_COARSE_LOCATION)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before any view exists, so the view model already holds the argument station when
        // the map and the collectors start.
        viewModel.sendEvent(MapEvent.OnSetStation(args.station))
        // If both GPS and network providers are off, it opens the location settings screen but
        // still reads the last location at once; that read may give null, and then myLocation
        // stays unset.
        requestPermissionFlow(
            permission = ACCESS_COARSE_LOCATION,
            onAllowedAction = {
                if (!isLocationEnabled()) {
                    requestEnableLocation()
                }
                addLocationListener()
            }, onDeclinedAction = {})
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentMapBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * initMap only starts the asynchronous map request, so the views and listeners below are set
     * up before onMapReady runs. adjustBottomInsetsForSearchBar adds to the margins, so it is safe
     * only because each call works on a freshly inflated binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMap()
        initViews()
        adjustBottomInsetsForSearchBar()
        initListeners()
        initBackPressHandler()
    }

    /**
     * Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
     */
    private fun initBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.cardItemContainer.visibility == VISIBLE) {
                        hideDetailView()
                    } else {
                        // Disabled for the nested dispatch; otherwise onBackPressed would call
                        // this same callback again instead of the next handler or the default
                        // activity behavior.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                        isEnabled = true
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Saves the current mode and switches to SOFT_INPUT_ADJUST_RESIZE, so the window resizes
        // around the keyboard while this screen is shown.
        previousSoftInputMode = requireActivity().window.attributes.softInputMode
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        )
    }

    override fun onPause() {
        previousSoftInputMode?.let {
            requireActivity().window.setSoftInputMode(it)
        }
        super.onPause()
    }

    /**
     * Reads only the cached last location once, with no continuous updates; a null result leaves
     * myLocation and the view-model location unchanged. A new client is created on every call.
     */
    private fun addLocationListener() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
        fusedLocationClient?.lastLocation
            ?.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    myLocation = location
                    viewModel.setUserLocation(location)
                }
            }
    }

    /**
     * If the R.id.map child is missing or is not a SupportMapFragment, the safe cast gives null
     * and the map is never initialized.
     */
    private fun initMap() {
        (childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { map ->
            onMapReady(map)
        }
    }


    private fun initViews() {
        binding.cvHeader.setContent {
            MapHeaderScreen(viewModel, args.showHeader)
        }
        binding.cvLayers.setContent {
            MapLayersView(viewModel)
        }
        // Sets the initial visibility from the current state; collectUiState keeps it in sync
        // after that.
        binding.tvPro.isVisible = !viewModel.stateUi.value.isUserPremium

    }

    private fun initListeners() {

        // Clears any selection and card first, then pans to the user and zooms in only when the
        // camera is zoomed out past MOVE_CAMERA_ZOOM; with no known location it explains the
        // permission and offers the settings screen.
        binding.btnCurrentLocation.setOnClickListener {
            hideDetailView()
            viewModel.clearSelectedStation()
            myLocation?.let {
                moveCameraToPosition(
                    LatLng(it.latitude, it.longitude), zoom = true
                )
            }
                ?: showRequestLocationPermissionDialog()
        }

        binding.btnLayers.setOnClickListener {
            // Hiding the card first keeps the layer panel and the detail card from being open
            // together.
            hideDetailView()
            binding.cvLayers.isVisible = !binding.cvLayers.isVisible
        }
    }

    /**
     * Runs only when the search header is shown and lifts the location button and the card above
     * it. For example, 72 dp at density 2.75 gives 198 px, and at density 1.5 gives 108 px; dpToPx
     * truncates any fraction.
     */
    private fun adjustBottomInsetsForSearchBar() {
        if (!args.showHeader) return
        val bottomSpacing = dpToPx(SEARCH_BAR_BOTTOM_INSET_DP)
        adjustBottomMargin(binding.btnCurrentLocation, bottomSpacing)
        adjustBottomMargin(binding.cardItemContainer, bottomSpacing)
    }

    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    /**
     * Views whose layout params are not ConstraintLayout params are left unchanged without any
     * error.
     */
    private fun adjustBottomMargin(view: View, extraBottomPx: Int) {
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            params.bottomMargin += extraBottomPx
            view.layoutParams = params
        }
    }

    override fun collectEffects() {
        collectOneTimeEffects()
        collectStationsState()
        collectUiState()
        collectSearchResults()
    }

    private fun collectOneTimeEffects() {
        // viewLifecycleOwner throws when there is no view, so the guard skips subscribing entirely
        // in that case.
        if (view != null && isAdded)
            FlowObserver(this.viewLifecycleOwner, viewModel.stateEffect.onEach { effect ->
                MapFragmentCollectOneTimeEffectsOnEach(this).onEffect(effect)
            })
    }

    private fun collectStationsState() {
        // distinctUntilChanged lets only a changed station list through. Each pass through
        // updateClusterItems clears the selection and hides the card, so repeated emissions of an
        // unchanged list would otherwise close the card.
        val stationsFlow = viewModel.stateUi
            .map { it.stations }
            .distinctUntilChanged()
        if (view != null && isAdded)
            FlowObserver(this.viewLifecycleOwner, stationsFlow.onEach { stations -> MapFragmentCollectStationsStateOnEach(this).onStations(stations) })
    }

    private fun collectUiState() {
        val stateFlow = viewModel.stateUi
        if (view != null && isAdded)
            // Every state emission updates the Pro badge and rebuilds the alert composable, not
            // only changes to these two fields.
            FlowObserver(this.viewLifecycleOwner, stateFlow.onEach { state ->
                binding.tvPro.isVisible = !state.isUserPremium
                updateAlertView(state.shouldShowLoginPrompt)
            })
    }

    private fun collectSearchResults() {
        // Each search result under RESULT_KEY_SEARCH starts a coroutine in the fragment's
        // lifecycleScope, not the view's, to process the chosen station.
        getResultClear("RESULT_KEY_SEARCH") { station: Station ->
            lifecycleScope.launch { MapFragmentCollectSearchResults(this@MapFragment, station).collect() }
        }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        setupClusterManager(googleMap)
        if (context?.isPermissionGranted(ACCESS_COARSE_LOCATION) == true) {
            // The my-location layer is enabled only when permission is already granted, because
            // turning it on without location permission throws a SecurityException.
            googleMap.isMyLocationEnabled = true
        }
        // A tap on empty map space closes both the detail card and the layer panel.
        googleMap.setOnMapClickListener {
            hideDetailView()
            binding.cvLayers.isVisible = false
        }
        googleMap.setOnMapLongClickListener { latLng -> handleMapLongClick(latLng) }
        googleMap.uiSettings.isMapToolbarEnabled = false
        // The built-in location button is off because btnCurrentLocation takes its place.
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        // Stations emitted before the map was ready were dropped, since updateClusterItems returns
        // while clusterManager is null, so the current list is loaded here.
        viewModel.stateUi.value.stations
            .takeIf { it.isNotEmpty() }
            ?.let { updateClusterItems(it) }

        viewModel.stateUi.value.selectedTile.let {
            // Style and tile events are sent on every map creation because a new GoogleMap starts
            // with the default style and no overlay.
            viewModel.sendEvent(MapEvent.OnUpdateMapStyle)
            viewModel.sendEvent(MapEvent.OnUpdateTile(it))
        }
        viewModel.sendEvent(MapEvent.OnMapReady)

        // Without the header the loaded result is sent now; with the header it is sent from
        // showDetailView instead.
        if (!args.showHeader) {
            notifyStationLoaded()
        }
    }

    /**
     * setOnCameraIdleListener below replaces any idle listener on the map; the cluster manager
     * needs those events to recluster after pans and zooms.
     */
    @SuppressLint("PotentialBehaviorOverride")
    private fun setupClusterManager(googleMap: GoogleMap) {
        clusterManager = ClusterManager<StationMapItem>(requireContext(), googleMap).also {
            clusterRenderer = PlaceRenderer(requireContext(), googleMap, it)
            it.renderer = clusterRenderer
            // Clusters only for a view the size of the screen, so items are grouped per visible
            // area rather than for the whole map.
            it.setAlgorithm(
                NonHierarchicalViewBasedAlgorithm(getScreenWidth(), getScreenHeight())
            )
            // Marks the item as selected in the renderer and reclusters so the marker is redrawn;
            // returning true consumes the click, so the map's default marker handling does not
            // run.
            it.setOnClusterItemClickListener { item ->
                clusterRenderer?.setSelectedItem(item)
                it.cluster()

                viewModel.sendEvent(MapEvent.OnStationSelected(item))
                true
            }
            // Zooms to fit every item in the tapped cluster with 250 px padding over 200 ms;
            // returning true stops the default click handling.
            it.setOnClusterClickListener { cluster ->
                val builder = LatLngBounds.Builder()
                for (item in cluster.items) builder.include(item.position)
                val bounds = builder.build()
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING),
                    MOVE_CAMERA_ANIMATION_DURATION,
                    null
                )
                true
            }

            googleMap.setOnCameraIdleListener(it)
        }
    }

    /**
     * Resets the selection and card, empties the clusters and adds the new items only 100 ms later
     * on the main thread. The delayed runnable is not tied to the lifecycle and uses the
     * clusterManager captured here.
     */
    internal fun updateClusterItems(places: List<StationMapItem>) {
        val clusterManager = clusterManager ?: return
        clusterRenderer?.clearSelectedItem()
        viewModel.clearSelectedStation()
        hideDetailView()
        clusterManager.clearItems()
        clusterManager.cluster()

        // Force cluster update
        Handler(Looper.getMainLooper()).postDelayed({
            clusterManager.addItems(places)
            clusterManager.cluster()
        }, 100)
    }

    /**
     * A long press at a new spot removes the old marker and reports null to the view model before
     * placing the new one. A long press at the exact same position keeps the marker and only
     * reselects it.
     */
    private fun handleMapLongClick(latLng: LatLng) {
        if (customMarker != null && customMarker?.position != latLng) {
            customMarker?.remove()
            customMarker = null
            viewModel.sendEvent(MapEvent.OnUpdateMarker(null))
        }

        if (customMarker == null) addCustomMarker(latLng)

        customMarker?.let { marker ->
            viewModel.sendEvent(MapEvent.OnUpdateDefaultStation(marker))
            // Selection works only if the view model produced a defaultStation from the marker;
            // when it is null nothing is selected.
            viewModel.defaultStation?.let { viewModel.sendEvent(MapEvent.OnStationSelected(it)) }
        }
    }

    /**
     * Each call creates a new marker collection on the cluster manager's MarkerManager, so clicks
     * on this marker get their own listener apart from cluster items. The title shows latitude and
     * longitude, each formatted with 4 as the argument.
     */
    private fun addCustomMarker(latLng: LatLng) {
        val clusterManager = clusterManager ?: return
        val collection = clusterManager.markerManager.newCollection()
        val newMarker = collection.addMarker(
            MarkerOptions()
                .position(latLng)
                .title("${latLng.latitude.format(4)} ${latLng.longitude.format(4)}")
        )
        customMarker = newMarker
        viewModel.sendEvent(MapEvent.OnUpdateMarker(customMarker))

        collection.setOnMarkerClickListener { clickedMarker: Marker ->
            handleCustomMarkerClick(clickedMarker)
            true
        }
    }

    private fun handleCustomMarkerClick(marker: Marker) {
        viewModel.sendEvent(MapEvent.OnUpdateDefaultStation(marker))
        viewModel.defaultStation?.let { viewModel.sendEvent(MapEvent.OnStationSelected(it)) }
    }

    /**
     * Zooms only when zoom is true and the camera is farther out than zoomLevel. For example, at
     * zoom 6 with zoomLevel 10 it animates to zoom 10; at zoom 14 it only pans and keeps 14.
     */
    internal fun moveCameraToPosition(latLng: LatLng, zoom: Boolean = false, zoomLevel: Float = MOVE_CAMERA_ZOOM) {
        googleMap?.let { map ->
            val currentZoom = map.cameraPosition.zoom
            val cameraUpdate: CameraUpdate =
                if (zoom && currentZoom < zoomLevel) {
                    CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel)
                } else {
                    CameraUpdateFactory.newLatLng(latLng)
                }
            map.animateCamera(cameraUpdate, MOVE_CAMERA_ANIMATION_DURATION, null)
        }
    }

    /**
     * One station gets a pan with zoom-in. For several stations, the bounds animation waits for
     * the map-loaded callback, because newLatLngBounds needs a laid-out map, and it replaces any
     * earlier loaded callback.
     */
    internal fun moveCameraToNearestStations(stations: List<StationMapItem>) {
        if (stations.isEmpty()) return
        val map = googleMap ?: return
        if (stations.size == 1) {
            moveCameraToPosition(
                latLng = stations.first().position,
                zoom = true
            )
        } else {
            val bounds = LatLngBounds.builder()
                .apply { stations.forEach { include(it.position) } }
                .build()
            map.setOnMapLoadedCallback {
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING),
                    MOVE_CAMERA_ANIMATION_DURATION,
                    null
                )
            }
        }
    }

    /**
     * mapStyle.resFile must name a raw JSON style resource.
     */
    internal fun updateMapStyle(mapStyle: MapStyle) {
        googleMap?.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(requireContext(), mapStyle.resFile)
        )
    }

    /**
     * Closes the layer panel and removes the previous overlay first; a null provider leaves the
     * map with no overlay.
     */
    internal fun updateMapTile(effect: MapEffects.UpdateMapTile) {
        binding.cvLayers.isGone = true
        currentTileOverlay?.remove()
        currentTileOverlay = effect.provider?.let {
            googleMap?.addTileOverlay(TileOverlayOptions().tileProvider(effect.provider))
        }
    }

    /**
     * The composable collects stateUi, so download status, outdated flag and premium badge update
     * live while the card is open; a station with no status entry shows IDLE.
     */
    internal fun showDetailView(station: StationMapItem, settings: Settings) {
        viewModel.sendEvent(MapEvent.OnDetailVisibilityChanged(true))
        binding.cardItemContainer.visibility = VISIBLE
        binding.cvItem.setContent {
            TidesWeatherTheme {
                val stateUi by viewModel.stateUi.collectAsState()
                val stationId = station.id ?: ""
                val downloadStatus =
                    stateUi.downloadStatuses[stationId] ?: DownloadStatus.IDLE
                val isOutdated = stateUi.outdatedStations.contains(stationId)
                MapTideItem(
                    station = station.toStation(),
                    hasNearby = station.extremePoints != null,
                    settings = settings,
                    onStationClick = { viewModel.sendEvent(MapEvent.OnStationDetailItem(station)) },
                    onFavoriteClick = { viewModel.sendEvent(MapEvent.OnFavorite(station)) },
                    onDownloadClick = { viewModel.sendEvent(MapEvent.OnDownload(station)) },
                    downloadStatus = downloadStatus,
                    isOutdated = isOutdated,
                    isUserPremium = stateUi.isUserPremium,
                    isFavorite = true,
                )
            }
        }
        // Tells the host that station content is ready; this is the only send when the header is
        // shown.
        notifyStationLoaded()
    }

    /**
     * The container is made visible on every call; when showLoginDialog is false the composable is
     * left empty rather than hidden.
     */
    internal fun updateAlertView(showLoginDialog : Boolean) {
        binding.cardAlertContainer.visibility = VISIBLE
        binding.cvAlert.setContent {
            if (showLoginDialog) TidesWeatherTheme {
                ConfirmationRequiredDialog(
                    message = R.string.label_please_log_in_to_add_a_station_as_a_favorite,
                    confirmButtonText = R.string.btn_login,
                    dismissButtonText = R.string.btn_later,
                    onConfirm = {
                        viewModel.sendEvent(MapEvent.OnLoginRequestApproved)
                    },
                    onDismiss = {
                        viewModel.sendEvent(MapEvent.OnLoginRequestCanceled)
                    }
                )
            }
        }
    }

    /**
     * Acts only when the card is visible, so OnDetailVisibilityChanged(false) is not sent again
     * for a card that is already hidden.
     */
    internal fun hideDetailView() {
        if (binding.cardItemContainer.visibility == VISIBLE) {
            clusterRenderer?.clearSelectedItem()
            binding.cardItemContainer.visibility = View.GONE
            viewModel.sendEvent(MapEvent.OnDetailVisibilityChanged(false))
        }
    }

    /**
     * Returns true only when it closed an open card, and false before the view has ever been
     * inflated.
     */
    fun dismissStationDetailsIfVisible(): Boolean {
        if (!::binding.isInitialized) return false
        return if (binding.cardItemContainer.visibility == VISIBLE) {
            hideDetailView()
            true
        } else {
            false
        }
    }

    /**
     * Posts the result on the activity's fragment manager, so listeners anywhere in the activity
     * registered for STATION_LOADED receive it.
     */
    private fun notifyStationLoaded() {
        requireActivity()
            .supportFragmentManager
            .setFragmentResult(
                STATION_LOADED,
                bundleOf(STATION_LOADED to true)
            )
    }

    /**
     * Stations without an id are ignored, and no navigation happens.
     */
    internal fun navigateToDetail(station: StationMapItem) {
        station.toStation().id?.let {
            navigateTo(MapFragmentDirections.actionToDetailFragment(it))
        }
    }

    /**
     * Opens this app's system details page; navigateToSettings re-checks the permission when the
     * user returns.
     */
    private fun showRequestLocationPermissionDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.label_location_permission_required)
            .setMessage(R.string.label_location_permission_required_description)
            .setPositiveButton(R.string.btn_allow) { dialog, _ ->
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                navigateToSettings.launch(intent)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    internal fun showNoFavoritesDialog() {
        AlertDialog.Builder(requireContext(), com.google.android.material.R.style.Theme_Material3_Light_Dialog_Alert)
            .setTitle(R.string.label_no_favorites_yet)
            .setMessage(R.string.label_as_you_search_tap_the_heart_icon_to_save_your_favorite_tide_here)
            .setNegativeButton(R.string.btn_close) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Location counts as enabled if either the GPS or the network provider is on; a null
     * LocationManager counts as disabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager: LocationManager? =
            ContextCompat.getSystemService(requireContext(), LocationManager::class.java)
        val gps = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        val network = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
        return gps || network
    }

    private fun requestEnableLocation() {
        startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Zoom levels are map zoom units, BOUNDS_PADDING is in pixels and the animation duration is in
     * milliseconds.
     */
    companion object {
        private const val MOVE_CAMERA_ZOOM = 10f
        private const val SELECTED_STATION_ZOOM = 18f
        private const val BOUNDS_PADDING = 250
        private const val MOVE_CAMERA_ANIMATION_DURATION = 200
        private const val SEARCH_BAR_BOTTOM_INSET_DP = 72
        private const val STATION_LOADED = "STATION_LOADED"
    }
}
