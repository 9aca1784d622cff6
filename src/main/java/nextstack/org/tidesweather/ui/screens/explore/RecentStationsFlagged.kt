/*
 * Marks the explore state as refreshing, copying every other field unchanged.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun recentStationsFlagged(model: ExploreViewModel) {
    model.obtainState { state ->
        state.copy(
            isRefreshing = true,
        )
    }
}
