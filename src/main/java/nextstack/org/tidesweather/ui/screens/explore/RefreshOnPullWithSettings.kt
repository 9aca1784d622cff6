/*
 * Applies settings and favorites after a pull refresh in one copy, clearing the searching, error,
 * refreshing and loading flags.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.station.Station

internal suspend fun refreshOnPullWithSettings(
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
            showEmptyFavorites = true,
            favorites = favorites,
            isRefreshing = false,
            isLoading = false,
        )
    }
}
