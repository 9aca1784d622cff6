/*
 * Defines the one-off outputs of the map screen as a closed set of BaseEffect subtypes. They cover
 * error and loading states, navigation targets with their payloads, in-app review requests and map
 * updates. Because the class is sealed, a handler using an exhaustive when must cover every
 * subtype. Adding a subtype therefore means adding a branch there. Effects without a payload are
 * singleton objects.
 */
package nextstack.org.tidesweather.ui.screens.map.states

import com.google.android.gms.maps.model.TileProvider

import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.model.ErrorStates
import nextstack.org.tidesweather.ui.model.LoadingStates
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.model.MapStyle

sealed class MapEffects : BaseEffect {
    class Error(val state: ErrorStates) : MapEffects()
    class Loading(val state: LoadingStates) : MapEffects()

    object NavigateBack : MapEffects()
    class NavigateToDetail(val stationMapItem: StationMapItem) : MapEffects()
    class NavigateToStation(val stationMapItem: StationMapItem) : MapEffects()
    object NavigateToAddStation : MapEffects()
    class NavigateToPaywall(val entryPoint: String) : MapEffects()
    class NavigateToNearestStations(val stations: List<StationMapItem>) : MapEffects()
    object NavigateToSearch : MapEffects()
    object NavigateToFilter : MapEffects()
    object NavigateToLogin : MapEffects()
    object RequestInAppReviewForFavorites : MapEffects()
    object RequestInAppReviewForOfflineDownload : MapEffects()
    object SearchQueryChanged : MapEffects()
    object OnSubscriptionChange : MapEffects()

    class ShowStation(val stationMapItem: StationMapItem) : MapEffects()
    class ShowSuccess(val title: String) : MapEffects()
    class UpdateMapStyle(val mapStyle: MapStyle) : MapEffects()
    /**
     * The provider is nullable, so a handler must accept an update that carries no tile provider.
     */
    class UpdateMapTile(val provider: TileProvider?) : MapEffects()
}
