/*
 * Builds the scrollable station list for the explore screen. swipeRefreshContent packs its inputs
 * into an ExploreLazyColumn and returns a composable lambda that draws it, so a caller can pass
 * the list in as slot content. When drawn, the class lays out a full-size LazyColumn with
 * horizontal padding and with bottom padding that clears an overlay. It hands the building of rows
 * to a LazyColumnContent, which is remembered against every input that changes which rows appear.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * The returned lambda captures one ExploreLazyColumn built at call time, so new inputs take effect
 * only through a new call.
 */
internal fun swipeRefreshContent(
    exploreListState: LazyListState,
    overlayReservedHeight: Dp,
    exploreState: ExploreState,
    hasFavorites: Boolean,
    isOfflineStationsMode: Boolean,
    hasStationsInMainList: Boolean,
    shouldHideStations: Boolean,
    shouldShowNearestSection: Boolean,
    shouldShowRecentSection: Boolean,
    shouldShowOfflineSection: Boolean,
    stationList: List<Station>,
    onAction: (ExploreEvent) -> Unit,
    favoritesForSection: List<Station>,
): @Composable () -> Unit {
    val lazyColumn = ExploreLazyColumn(
        exploreListState, overlayReservedHeight, exploreState, hasFavorites, isOfflineStationsMode,
        hasStationsInMainList, shouldHideStations, shouldShowNearestSection, shouldShowRecentSection,
        shouldShowOfflineSection, stationList, onAction, favoritesForSection,
    )
    // The lambda is needed because ExploreLazyColumn is not itself of type @Composable () -> Unit;
    // the lambda only forwards to its composable invoke.
    return { lazyColumn() }
}

/**
 * Holds the inputs for one render and reads them only inside invoke. thisWith carries the whole
 * explore state, and the Boolean flags are section decisions already worked out by the caller.
 */
internal class ExploreLazyColumn(
    private val scrollState: LazyListState,
    private val overlayReservedHeight: Dp,
    private val thisWith: ExploreState,
    private val hasFavorites: Boolean,
    private val isOfflineStationsMode: Boolean,
    private val hasStationsInMainList: Boolean,
    private val shouldHideStations: Boolean,
    private val shouldShowNearestSection: Boolean,
    private val shouldShowRecentSection: Boolean,
    private val shouldShowOfflineSection: Boolean,
    private val stationList: List<Station>,
    private val onAction: (ExploreEvent) -> Unit,
    private val favoritesForSection: List<Station>,
) {
    /**
     * The list scrolls through the scrollState it is given, so the caller owns the scroll position
     * and keeps it across recompositions.
     */
    @Composable
    operator fun invoke() {
        // The bottom content padding is the small spacing plus overlayReservedHeight, so the last
        // row can scroll clear of an overlay of that height. For example, a 56.dp overlay and
        // small spacing s leave the last item 56.dp + s above the list's bottom edge.
        LazyColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(
                        start = MaterialTheme.spacing.large,
                        top = 0.dp,
                        end = MaterialTheme.spacing.large,
                    ),
            state = scrollState,
            contentPadding =
                PaddingValues(
                    bottom = MaterialTheme.spacing.small + overlayReservedHeight,
                ),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.medium),
            content =
                remember(
                    thisWith,
                    hasFavorites,
                    isOfflineStationsMode,
                    hasStationsInMainList,
                    shouldHideStations,
                    shouldShowNearestSection,
                    shouldShowRecentSection,
                    shouldShowOfflineSection,
                    stationList,
                    onAction,
                    favoritesForSection,
                ) {
                    // The content object is rebuilt only when a keyed input changes, so the
                    // LazyColumn keeps the same content across recompositions that change only
                    // scrollState or overlayReservedHeight. Those two are not keys because the
                    // content never reads them.
                    LazyColumnContent(
                        thisWith = thisWith,
                        hasFavorites = hasFavorites,
                        isOfflineStationsMode = isOfflineStationsMode,
                        hasStationsInMainList = hasStationsInMainList,
                        shouldHideStations = shouldHideStations,
                        shouldShowNearestSection = shouldShowNearestSection,
                        shouldShowRecentSection = shouldShowRecentSection,
                        shouldShowOfflineSection = shouldShowOfflineSection,
                        stationList = stationList,
                        favoritesForSection = favoritesForSection,
                        onAction = onAction,
                    )
                },
        )
    }

}
