/*
 * Turns an explore event handler into a no-argument action for swipe-to-refresh, where each
 * invocation sends ExploreEvent.OnRefresh to that handler.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent

internal fun swipeRefreshCallback(onAction: (ExploreEvent) -> Unit): () -> Unit = ExploreRefreshAction(onAction)

private class ExploreRefreshAction(
    private val onAction: (ExploreEvent) -> Unit,
) : () -> Unit {
    override fun invoke(): Unit = onAction(ExploreEvent.OnRefresh)
}
