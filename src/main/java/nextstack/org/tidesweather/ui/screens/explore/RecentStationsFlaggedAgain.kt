/*
 * Sets isRefreshing to true, as recentStationsFlagged does, copying all other state fields.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun recentStationsFlaggedAgain(model: ExploreViewModel) {
    model.obtainState { state ->
        state.copy(
            isRefreshing = true,
        )
    }
}
