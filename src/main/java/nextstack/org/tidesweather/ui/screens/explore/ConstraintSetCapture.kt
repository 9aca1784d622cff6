package nextstack.org.tidesweather.ui.screens.explore

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * Captures the computed constraint set. The first capture fills the start and end states;
 * once both are set, later captures are sent into the channel.
 */
class ConstraintSetCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val constraintSet =
            RawConstraintSet(
                scope.containerObject.clone(),
            )
        // If either state is unset, both take the same capture, so start and end always begin
        // equal.
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            end.value = start.value
        } else {
            // trySend never suspends, so a set is dropped without error when the channel is full
            // or closed.
            channel.trySend(constraintSet)
        }
    }
}
