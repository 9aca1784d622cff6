/*
 * Draws one row of the favorites section. The lazy list calls an instance with each item index.
 * invoke takes the station at that index, maps TideItem's tap, heart and download callbacks to
 * open, favorite and download events, and passes along flags read from the state.
 */
package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import nextstack.org.common.models.station.Station
import nextstack.org.data.cache.DownloadStatus
import nextstack.org.tidesweather.ui.components.TideItem
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent
import nextstack.org.tidesweather.ui.screens.explore.states.ExploreState

internal class FavoritesItemContent(
    private val favoritesForSection: List<Station>,
    private val thisWith: ExploreState,
    private val onAction: (ExploreEvent) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val station = favoritesForSection[index]
        // Each callback takes its station from TideItem's argument, not from the captured one, so
        // keying the remember on onAction alone stays correct when an index points to a different
        // station.
        val onHeartClick = remember(onAction) { { station: Station -> onAction(ExploreEvent.OnFavorite(station)) } }
        val onClick = remember(onAction) { { station: Station -> onAction(ExploreEvent.OnTideItem(station)) } }
        val onToggleFavorite = remember(onAction) { { station: Station -> onAction(ExploreEvent.OnDownload(station)) } }
        // Only when nearest stations are showing does the moon depend on the station having
        // extreme points; otherwise it may always show.
        TideItem(
            station = station,
            canShowMoon =
                if (thisWith.isShowingNearestStations) !station.extremePoints.isNullOrEmpty() else true,
            settings = thisWith.settings,
            onTide = onClick,
            onFavorite = onHeartClick,
            downloadStatus =
                thisWith.downloadStatuses[station.id ?: ""]
                    ?: DownloadStatus.IDLE,
            isOutdated = thisWith.outdatedStations.contains(station.id ?: ""),
            isPremium = thisWith.isPremiumUser,
            showFavorite = true,
            onDownload = onToggleFavorite,
        )
    }
}
