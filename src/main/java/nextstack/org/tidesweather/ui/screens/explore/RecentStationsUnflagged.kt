/*
 * Clears the refreshing flag, copying every other state field unchanged.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun recentStationsUnflagged(model: ExploreViewModel) {
    model.obtainState { state ->
        state.copy(
            isRefreshing = false,
        )
    }
}
