package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.channels.Channel
import nextstack.org.tidesweather.ui.screens.explore.components.EnableLocationEmptyState
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

/**
 * Body of a ConstraintLayout that places the top bar, the refreshable list and, when nothing can
 * be shown, the enable-location prompt in one constraint scope.
 */
@Suppress("LongParameterList")
class ExploreConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Any>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val onAction: (Any) -> Unit,
    private val exploreState: ExploreState,
    private val hasFavorites: Boolean,
    private val hasStationsInMainList: Boolean,
    private val overlayReservedHeight: Float,
    private val isOfflineStationsMode: Boolean,
    private val shouldHideStations: Boolean,
    private val shouldShowNearestSection: Boolean,
    private val shouldShowRecentSection: Boolean,
    private val shouldShowOfflineSection: Boolean,
    private val stationList: List<Any>,
    private val favoritesForSection: List<Any>,
) {
    @Composable
    operator fun invoke() {
        // Writing the tracker invalidates the measure policy that reads it, so layout runs again
        // after every recomposition of this content.
        contentTracker.value = Unit
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the constraints recorded by the previous composition before new refs are created,
        // so they do not pile up.
        scope.reset()
        val (topBar, enableLocationNode, swipeRefreshNode) = scope.createRefs()
        val exploreListState = rememberLazyListState()

        ExploreTopBar(
            modifier = scope.constrainAs(Modifier, topBar, remember { topBarConstraintBlock }),
            callback = remember(onAction) {
                // Remembered against onAction so the callback keeps its identity until the handler
                // itself changes.
                topBarActionCallback(onAction)
            },
        )

        SwipeRefresh(
            state = rememberSwipeRefreshState(exploreState.isRefreshing),
            onRefresh = remember(onAction) {
                swipeRefreshCallback(onAction)
            },
            modifier = scope.constrainAs(
                Modifier,
                swipeRefreshNode,
                remember(topBar) { swipeConstraintBlock(topBar) },
            ),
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

        // The prompt shows only when location is off, nothing is saved or listed, and no
        // nearest-stations load is running. Any one of these hides it.
        if (!exploreState.isLocationEnabled && !hasFavorites && !hasStationsInMainList && !exploreState.isLoadingNearestStations) {
            EnableLocationEmptyState(
                modifier = scope.constrainAs(
                    Modifier.fillMaxHeight(),
                    enableLocationNode,
                    remember(topBar) { enableLocationConstraintBlock(topBar) },
                ),
                onEnableLocationClick = remember(onAction) {
                    enableLocationActionCallback(onAction)
                },
            )
        }

        // Runs after each successful composition. The action is remembered per scope and channel,
        // so it is rebuilt only when those change.
        SideEffect(
            effect = remember(scope, channel) {
                sideEffectAction(scope, start, end, channel)
            },
        )
    }
}
