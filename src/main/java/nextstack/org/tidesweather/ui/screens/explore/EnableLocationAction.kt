/*
 * Wraps a screen event handler in a no-argument callback that sends the enable-location event to
 * that handler each time it is called.
 */
package nextstack.org.tidesweather.ui.screens.explore

import nextstack.org.tidesweather.ui.screens.explore.states.ExploreEvent

internal fun enableLocationActionCallback(onAction: (ExploreEvent) -> Unit): () -> Unit = EnableLocationAction(onAction)

internal class EnableLocationAction(
    private val onAction: (ExploreEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(ExploreEvent.OnEnableLocation)
    }
}
