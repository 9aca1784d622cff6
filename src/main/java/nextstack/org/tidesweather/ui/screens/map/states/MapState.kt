/*
 * Holds the map screen's state as one immutable value covering stations and selection, search, map
 * style and layer, filters, user data, downloads and panel visibility, and each change copies it
 * with new values.
 */
package nextstack.org.tidesweather.ui.screens.map.states

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.base.BaseState
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.model.MapTile

/**
 * The defaults describe an empty screen with no stations or selection, the search bar shown, the
 * detail hidden, the standard style, no tile layer and only the ALL filter; filteredStations is a
 * separate field, so nothing here keeps it in step with stations.
 */
data class MapState(
    val stations: List<StationMapItem> = emptyList(),
    val selectedStation: StationMapItem? = null,
    val targetStation: Station? = null,
    val searchedStation: StationMapItem? = null,
    val selectedTile: MapTile = MapTile.NoLayer,
    val mapStyles: List<MapStyle> = MapStyle.entries,
    val currentMapStyle: MapStyle = MapStyle.STANDARD,
    val selectedFilterTypes: List<MapFilterType> = listOf(MapFilterType.ALL),
    val markerPosition: LatLng? = null,
    val defaultStation: StationMapItem? = null,
    val keyword: String = "",
    val searchResults: List<Station> = emptyList(),
    val isUserPremium: Boolean = false,
    val shouldShowLoginPrompt: Boolean = false,
    val userLocation: Location? = null,
    val settings: Settings = Settings.default,
    val downloadStatuses: Map<String, DownloadStatus> = emptyMap(),
    val outdatedStations: Set<String> = emptySet(),
    val isLoading: Boolean = false,
    val isMapReady: Boolean = false, // Flag to track when map is ready
    val isSearchBarVisible: Boolean = true,
    val isDetailVisible: Boolean = false,
    val filteredStations: List<StationMapItem> = emptyList()
) : BaseState {
    companion object {
        /**
         * Built from every default, so it equals MapState() and serves as a shared starting value.
         */
        val initial = MapState()
    }
}
