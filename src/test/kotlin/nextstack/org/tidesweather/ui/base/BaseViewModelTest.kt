/*
 * Checks BaseViewModel's state reducer and how launchOnIO routes a flow's outcome, using a small
 * subclass, Vm, that records every callback in thread-safe lists. Each test calls await(), which
 * drives the Robolectric main looper until a latch has counted the expected number of callbacks,
 * or until five seconds pass. The tests then check the first emitted value, the order of the
 * loading toggles, and how an ErrorResponse's errors are split between onError, messageError and
 * the snackbar.
 */
package nextstack.org.tidesweather.ui.base

import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.common.models.error.Fields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    /**
     * State has only a count, so the effect of each reducer shows in one number.
     */
    private data class State(val count: Int = 0) : BaseState
    private interface Effect : BaseEffect
    private interface Event : BaseEvent

    /**
     * calls sets how many callback invocations await() waits for.
     */
    private class Vm(calls: Int = 1) : BaseViewModel<State, Effect, Event>(State()) {
        val loading = CopyOnWriteArrayList<Boolean>()
        val snacks = CopyOnWriteArrayList<String?>()
        /**
         * Values from onSuccess, payloads from onError and strings from messageError all land here
         * in arrival order, so one list shows which paths ran.
         */
        val results = CopyOnWriteArrayList<Any>()
        val done = CountDownLatch(calls)

        override fun sendEvent(event: Event) = Unit
        override fun onLoadingStateChange(isVisible: Boolean) { loading += isVisible }
        override fun showSnackBar(message: String?) { snacks += message }

        /**
         * Each of the three callbacks counts the latch down once, so await() returns after calls
         * invocations in total, whichever paths they took.
         */
        fun <T> load(showLoading: Boolean, flow: Flow<T>) = launchOnIO(
            showLoading = showLoading,
            action = { flow },
            onSuccess = { results += it as Any; done.countDown() },
            onError = { results.add(it); done.countDown() },
            messageError = { results += it; done.countDown() },
        )

        /** onSuccess runs on the main looper, which the test thread drives. */
        fun await() {
            // The loop ends when the latch reaches zero or the five seconds pass, and the
            // assertion below tells the two apart.
            val end = System.currentTimeMillis() + 5_000
            while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                // The test thread is the main looper's thread, so without this idle the
                // main-thread callbacks would never run and the latch would time out.
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(done.count == 0L)
        }
    }

    @Test fun obtainStateReducesTheCurrentState() {
        val vm = Vm()
        // Reducers apply in order: 0 + 1 = 1, then 1 * 10 = 10. The reverse order would give 1.
        vm.obtainState { it.copy(count = it.count + 1) }
        vm.obtainState { it.copy(count = it.count * 10) }
        assertEquals(10, vm.stateUi.value.count)
    }

    @Test fun successGivesTheFirstValueBetweenLoadingOnAndOff() {
        // flowOf(1, 2) emits two values, yet results holds only 1.
        val vm = Vm().apply { load(true, flowOf(1, 2)); await() }
        assertEquals(listOf<Any>(1), vm.results)
        // Loading is switched on before the flow runs and off after it, once each.
        assertEquals(listOf(true, false), vm.loading)
    }

    @Test fun fieldErrorsGoToOnErrorAndMessagesToTheSnackbar() {
        val fieldError = Errors.FieldEmpty(Fields.EMAIL)
        val failing = flow<Int> { throw ErrorResponse(listOf(fieldError, Errors.Default("server down"))) }
        // calls = 2 makes await() wait for two callbacks from this one failure before the checks
        // run.
        val vm = Vm(calls = 2).apply { load(true, failing); await() }
        assertEquals(listOf(true, false), vm.loading)
        // The field errors arrive through onError as a list; only whether it contains the EMAIL
        // error is checked.
        assertTrue(vm.results.first() is List<*> && (vm.results.first() as List<*>).contains(fieldError))
        // The Default error's text reaches showSnackBar in this loading-shown case.
        assertEquals(listOf<String?>("server down"), vm.snacks)

        // With showLoading false, the Default error's text arrives through messageError as plain
        // text, and no loading change is reported at all.
        val quiet = Vm().apply { load(false, flow<Int> { throw ErrorResponse(listOf(Errors.Default("offline"))) }); await() }
        assertEquals(listOf<Any>("offline"), quiet.results)
        assertTrue(quiet.loading.isEmpty())
    }
}
