/*
 * Applies loaded settings and the favorites list to the explore state in one copy, marking
 * settings as loaded and clearing the search, error and refresh flags.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station

internal suspend fun recentStationsWithSettings(
    model: ExploreViewModel,
    settings: Settings,
    favorites: List<Station>,
) {
    model.obtainState { state ->
        state.copy(
            nearestCount = settings.nearestCount,
            settings = settings,
            isSettingsLoaded = true,
            isSearching = false,
            hasError = false,
            showEmptyFavorites = favorites.isEmpty(),
            favorites = favorites,
            isRefreshing = false,
        )
    }
}
