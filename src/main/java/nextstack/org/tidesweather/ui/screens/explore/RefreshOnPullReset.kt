/*
 * Ends the pull-to-refresh state by setting isRefreshing false, keeping the other fields.
 */
package nextstack.org.tidesweather.ui.screens.explore

internal suspend fun refreshOnPullReset(model: ExploreViewModel) {
    model.obtainState { state ->
        state.copy(
            isRefreshing = false,
        )
    }
}
