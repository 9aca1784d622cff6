/*
 * Adds the explore list's items to a LazyListScope, using the screen state and section flags
 * worked out by the caller. It first decides whether any station content shows at all. It then
 * adds, in this order, an optional section header, either the main station rows or a loading
 * skeleton, and a titled favorites section. The order of the calls is the order on screen, so
 * moving these blocks reorders the list.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

internal class LazyColumnContent(
    private val thisWith: ExploreState,
    private val hasFavorites: Boolean,
    private val isOfflineStationsMode: Boolean,
    private val hasStationsInMainList: Boolean,
    private val shouldHideStations: Boolean,
    private val shouldShowNearestSection: Boolean,
    private val shouldShowRecentSection: Boolean,
    private val shouldShowOfflineSection: Boolean,
    private val stationList: List<Station>,
    private val favoritesForSection: List<Station>,
    private val onAction: (ExploreEvent) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The rule depends on the mode. When nearest stations are showing, favorites alone are
        // enough; without them, location must be enabled and the nearest stations must be loading,
        // counted or present. Offline mode needs main-list stations. The default mode also accepts
        // favorites or a load in progress.
        val shouldShowStationContent =
            if (thisWith.isShowingNearestStations) {
                hasFavorites ||
                    (
                        thisWith.isLocationEnabled &&
                            (
                                thisWith.isLoadingNearestStations ||
                                    thisWith.nearestCount > 0 ||
                                    thisWith.data.isNotEmpty()
                            )
                    )
            } else if (isOfflineStationsMode) {
                hasStationsInMainList
            } else {
                hasStationsInMainList || hasFavorites || thisWith.isLoadingNearestStations
            }

        if (shouldShowStationContent && !shouldHideStations) {
            val showHeader =
                (shouldShowNearestSection && hasStationsInMainList) ||
                    shouldShowRecentSection ||
                    shouldShowOfflineSection
            // The skeleton shows only outside offline mode while nearest stations load, and then
            // only if nothing else would fill the list or the nearest or recent section is active.
            val showLoadingSkeleton =
                !isOfflineStationsMode &&
                    thisWith.isLoadingNearestStations &&
                    (
                        (!hasFavorites && !hasStationsInMainList) ||
                            shouldShowNearestSection ||
                            shouldShowRecentSection
                    )

            if (showHeader) {
                lazyColumn.item {
                    SectionHeaderItem(isOfflineStationsMode, thisWith)
                }
            }

            // The skeleton also stands in for an empty nearest-stations list
            if (!showLoadingSkeleton && (!shouldShowNearestSection || thisWith.data.isNotEmpty())) {
                // If no section flag is set, this branch adds nothing, and the list can show only
                // favorites with no header.
                if (
                    (shouldShowNearestSection || shouldShowRecentSection || shouldShowOfflineSection) &&
                    hasStationsInMainList
                ) {
                    lazyColumn.items(stationList.size, itemContent = StationListItem(stationList, thisWith, onAction))
                }
            } else {
                lazyColumn.item {
                    SkeletonStationCard()
                }
            }

            if (hasFavorites) {
                lazyColumn.item {
                    Text(
                        text = stringResource(R.string.label_favorite_stations),
                        style = MaterialTheme.typography.h6,
                        color = MaterialTheme.colors.onSurface,
                        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    )
                }
                val favoritesItemContent = FavoritesItemContent(favoritesForSection, thisWith, onAction)
                // One FavoritesItemContent serves every favorites row and turns each index into
                // its station.
                lazyColumn.items(favoritesForSection.size) { index -> favoritesItemContent(this, index) }
            }
        }

    }
}
