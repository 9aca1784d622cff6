/*
 * Lays out the explore screen inside a given ConstraintLayout scope: a top bar, a swipe-to-refresh
 * area that hosts the station list content, and, only under one condition, an empty state asking
 * for location access. The class keeps no state of its own; every input comes in through the
 * constructor, so a new instance is needed to reflect changed values. invoke must run as
 * composable content of the ConstraintLayout that owns the scope. The refresh area and empty state
 * are constrained against the top bar's ref, and all user actions leave through onAction.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.explore.components.EnableLocationEmptyState
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

@Suppress("LongParameterList")
class ExploreConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onAction: (ExploreEvent) -> Unit,
    private val exploreState: ExploreState,
    private val hasFavorites: Boolean,
    private val hasStationsInMainList: Boolean,
    private val overlayReservedHeight: Dp,
    private val isOfflineStationsMode: Boolean,
    private val shouldHideStations: Boolean,
    private val shouldShowNearestSection: Boolean,
    private val shouldShowRecentSection: Boolean,
    private val shouldShowOfflineSection: Boolean,
    private val stationList: List<Station>,
    private val favoritesForSection: List<Station>,
) {
    @Composable
    operator fun invoke() {
        // The three refs are bound by position, so reordering the names changes which child gets
        // which constraints.
        val (topBar, enableLocationNode, swipeRefreshNode) = scope.createRefs()
        // Remembered here so the list's scroll position survives recomposition of this call site
        // and is shared with the refresh content.
        val exploreListState = rememberLazyListState()

        // The top bar's constraint block is remembered without keys, so it is built once and
        // reused on later recompositions.
        ExploreTopBar(
            modifier = with(scope) { Modifier.constrainAs(topBar, remember { topBarConstraintBlock }) },
            callback = remember(onAction) {
                // Keyed on onAction: the same callback instance is kept until a different onAction
                // is passed in.
                topBarActionCallback(onAction)
            },
        )

        // The refresh indicator follows exploreState.isRefreshing, so it stops only when the state
        // reports refreshing has ended.
        SwipeRefresh(
            state = rememberSwipeRefreshState(exploreState.isRefreshing),
            onRefresh = remember(onAction) {
                swipeRefreshCallback(onAction)
            },
            modifier = with(scope) {
                // Keyed on the topBar ref, so the block is rebuilt only if that ref changes; the
                // refresh area is positioned relative to the top bar.
                Modifier.constrainAs(swipeRefreshNode, remember(topBar) { swipeConstraintBlock(topBar) })
            },
            content = swipeRefreshContent(
                exploreListState = exploreListState,
                overlayReservedHeight = overlayReservedHeight,
                exploreState = exploreState,
                hasFavorites = hasFavorites,
                isOfflineStationsMode = isOfflineStationsMode,
                hasStationsInMainList = hasStationsInMainList,
                shouldHideStations = shouldHideStations,
                shouldShowNearestSection = shouldShowNearestSection,
                shouldShowRecentSection = shouldShowRecentSection,
                shouldShowOfflineSection = shouldShowOfflineSection,
                stationList = stationList,
                onAction = onAction,
                favoritesForSection = favoritesForSection,
            ),
        )

        // All four checks must be false: location off, no favorites, no stations, not loading
        // gives the empty state, while location off but loading keeps it hidden. Drawn after
        // SwipeRefresh, it sits above the list.
        if (!exploreState.isLocationEnabled && !hasFavorites && !hasStationsInMainList && !exploreState.isLoadingNearestStations) {
            EnableLocationEmptyState(
                modifier = with(scope) {
                    // fillMaxHeight is applied before constrainAs, so the height request comes
                    // with the constraint modifier.
                    Modifier.fillMaxHeight().constrainAs(enableLocationNode, remember(topBar) { enableLocationConstraintBlock(topBar) })
                },
                onOpenSettings = remember(onAction) {
                    enableLocationActionCallback(onAction)
                },
            )
        }
    }
}
