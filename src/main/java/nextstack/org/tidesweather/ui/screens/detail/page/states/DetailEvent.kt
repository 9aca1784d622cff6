/*
 * Lists the inputs the detail screen sends upward, as a sealed hierarchy so that a when over
 * DetailEvent can cover every case. The objects are plain signals such as back, navigation, login
 * answers, premium taps and disposing the scroller state. The classes carry a payload: a station
 * to favourite, download or locate, a tab, or a chosen astronomy day. Others carry an index of a
 * day, chart point or scroll position, a station id with a tab, or whether the internet is
 * available.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.states

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.base.BaseEvent
import nextstack.org.tidesweather.ui.screens.detail.page.model.DetailTabs

sealed class DetailEvent : BaseEvent {
    object OnBack : DetailEvent()
    object OnNavigateToExplore : DetailEvent()
    object OnNavigateToMore : DetailEvent()
    object OnNavigateToSearch : DetailEvent()
    object OnList : DetailEvent()
    object OnUpdateSubscription : DetailEvent()
    object OnLoginRequestApproved : DetailEvent()
    object OnLoginRequestCanceled : DetailEvent()
    object OnJumpedToDestination : DetailEvent()
    object OnReturnToToday : DetailEvent()
    object OnDisposeScrollerState : DetailEvent()
    object OnSettingsClicked : DetailEvent()
    object OnGetPremiumClicked : DetailEvent()
    object OnPremiumPromoClicked : DetailEvent()
    class OnFavorite(val station: Station) : DetailEvent()
    class OnDownload(val station: Station) : DetailEvent()
    class OnNavigateToStationLocation(val station: Station) : DetailEvent()
    class OnTabSelected(val tab: DetailTabs) : DetailEvent()
    class OnDaySelected(val astronomy: AstronomyPoint) : DetailEvent()
    class OnCalendarDaySelected(val astronomy: AstronomyPoint) : DetailEvent()
    class OnChartDetail(val index: Int) : DetailEvent()
    class OnDayTimeSelected(val index: Int) : DetailEvent()
    class OnCurrentDayUpdated(val index: Int) : DetailEvent()
    class OnChartScrollNearItem(val index: Int) : DetailEvent()
    class OnWaveScrollNearItem(val index: Int) : DetailEvent()
    class OnOverviewScrollNearItem(val dateIndex: Int) : DetailEvent()
    class OnNavigateToStationDetail(val stationId: String, val tab: DetailTabs) : DetailEvent()
    class InternetStatusChanged(val available: Boolean) : DetailEvent()
}
