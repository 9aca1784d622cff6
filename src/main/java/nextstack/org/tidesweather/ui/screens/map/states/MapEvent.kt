/*
 * Defines the inputs to the map screen as a closed set of BaseEvent subtypes. They cover marker
 * and tile updates, station selection and detail, search, login and paywall prompts, favorites,
 * downloads, filters and map style choice. Because the class is sealed, an exhaustive when over
 * MapEvent forces a new event to get a matching branch. Events without a payload are singletons,
 * while the others carry the marker, station, keyword, id or selection they refer to.
 */
package nextstack.org.tidesweather.ui.screens.map.states

import com.google.android.gms.maps.model.Marker

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.helper.MapFilterType
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle
import nextstack.org.tidesweather.ui.screens.map.model.MapTile

sealed class MapEvent : BaseEvent {
    /**
     * The marker may be null, so a handler must cope with an update that has no marker.
     */
    class OnUpdateMarker(val marker: Marker?) : MapEvent()
    class OnUpdateTile(val mapTile: MapTile) : MapEvent()
    class OnUpdateDefaultStation(val marker: Marker) : MapEvent()
    class OnStationSelected(val stationMapItem: StationMapItem) : MapEvent()
    class OnStationDetailItem(val stationMapItem: StationMapItem) : MapEvent()
    class OnDownload(val stationMapItem: StationMapItem) : MapEvent()

    object OnSuggestStation : MapEvent()
    object OnClearSearchInput : MapEvent()
    object OnSearch : MapEvent()
    class OnSearchStations(val keyword: String) : MapEvent()
    class OnSearchResult(val id: String) : MapEvent()
    /**
     * The station may be null, so a handler must accept a call that sets no station.
     */
    class OnSetStation(val station: Station?) : MapEvent()
    object OnPaywallRequest : MapEvent()
    object OnLoginRequestApproved : MapEvent()
    object OnLoginRequestCanceled : MapEvent()
    class OnDetailVisibilityChanged(val isVisible: Boolean) : MapEvent()
    object OnMapReady : MapEvent()
    object OnBack : MapEvent()
    class OnSelectSearchStation(val station: Station) : MapEvent()

    class OnFavorite(val stationMapItem: StationMapItem) : MapEvent()
    class OnMapStyleSelected(val mapStyle: MapStyle) : MapEvent()
    object OnFilter : MapEvent()
    object OnUpdateMapStyle : MapEvent()
    /**
     * Carries the whole list of chosen filter types at once, and that list may be empty.
     */
    class OnSelectFilter(val selectedFilterTypes: List<MapFilterType>) : MapEvent()
}
