/*
 * Each invocation snapshots the layout scope's container as a RawConstraintSet; the first seeds
 * both the start and end states, and later ones are sent to the channel.
 */
package nextstack.org.tidesweather.ui.screens.splash

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val set = RawConstraintSet(scope.containerObject.clone())
        // Once both states are set, later constraint sets are sent through the channel
        if (start.value != null && end.value != null) {
            channel.trySend(set)
            return
        }
        start.value = set
        // End gets the same object as start, so after the first call both states hold one
        // snapshot.
        end.value = start.value

    }

}
