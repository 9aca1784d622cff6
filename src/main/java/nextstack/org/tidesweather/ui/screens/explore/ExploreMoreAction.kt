/*
 * Turns an explore event handler into a no-argument action, where each invocation sends
 * ExploreEvent.OnMore to that handler.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent

internal fun topBarActionCallback(onAction: (ExploreEvent) -> Unit): () -> Unit = ExploreMoreAction(onAction)

private class ExploreMoreAction(
    private val onAction: (ExploreEvent) -> Unit,
) : () -> Unit {
    override fun invoke(): Unit = onAction(ExploreEvent.OnMore)
}
