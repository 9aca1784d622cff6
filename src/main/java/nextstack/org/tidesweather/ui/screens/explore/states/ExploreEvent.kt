/*
 * Lists the explore screen's user actions as BaseEvent values. Station-specific actions (favorite,
 * tide item, download) carry that Station. Login approval and cancellation are separate cases.
 */
package nextstack.org.tidesweather.ui.screens.explore.states

import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent

sealed class ExploreEvent : BaseEvent {
    class OnFavorite(val station: Station) : ExploreEvent()
    object OnMore : ExploreEvent()
    object OnSearch : ExploreEvent()
    object OnMap : ExploreEvent()
    object OnSubscription : ExploreEvent()
    object OnEnableLocation : ExploreEvent()
    object OnSettingsClicked : ExploreEvent()
    object OnRefresh : ExploreEvent()
    class OnTideItem(val station: Station) : ExploreEvent()
    class OnDownload(val station: Station) : ExploreEvent()
    object OnLoginRequestCanceled : ExploreEvent()
    object OnLoginRequestApproved : ExploreEvent()
}
