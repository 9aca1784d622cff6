/*
 * Handles each MapState emitted to a flow collector by passing its login-prompt flag to the
 * fragment's alert view. invoke builds a fresh instance through create, stores the emitted item in
 * value, and runs invokeSuspend once to completion without suspending.
 */
package nextstack.org.tidesweather.ui.screens.map

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import nextstack.org.tidesweather.ui.screens.map.states.MapState

/**
 * Collector step that refreshes the login alert in [MapFragment] for each emitted [MapState].
 */
class CollectUiStateOnEach(
        continuation: Continuation<Any?>?,
        private val fragment: MapFragment
    ) : SuspendLambda(2, continuation), Function2<Any?, Continuation<*>, Any?> {
        var value: Any? = null
        private var label = 0

        @Suppress("UNCHECKED_CAST")
        override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
            // Each emission gets its own instance sharing the same fragment, so value never
            // carries over between items.
            val continuation = CollectUiStateOnEach(completion as Continuation<Any?>, fragment)
            continuation.value = value
            return continuation
        }

        override operator fun invoke(p1: Any?, p2: Continuation<*>): Any? {
            return (create(p1, p2) as CollectUiStateOnEach).invokeSuspend(Result.success(Unit))
        }

        override fun invokeSuspend(result: Result<Any?>): Any? {
            val state = this.value
            if (label != 0) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // A failure passed in as the resume result is rethrown here, before any UI work.
            result.getOrThrow()
            // A null emission ends the run without touching the fragment.
            if (state == null) {
                return Unit
            }
            fragment.updateAlertView((state as MapState).shouldShowLoginPrompt)
            return Unit
        }

}
