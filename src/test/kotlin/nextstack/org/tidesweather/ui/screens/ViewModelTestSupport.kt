package nextstack.org.tidesweather.ui.screens

import android.os.Looper
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.ui.base.BaseEffect
import nextstack.org.tidesweather.ui.base.BaseViewModel
import nextstack.org.tidesweather.ui.screens.auth.login.LoginViewModel
import nextstack.org.tidesweather.ui.screens.auth.register.RegisterViewModel
import nextstack.org.tidesweather.ui.screens.auth.resetpassword.ResetPasswordViewModel
import nextstack.org.tidesweather.ui.screens.search.SearchViewModel
import nextstack.org.tidesweather.ui.screens.suggest.SuggestViewModel
import nextstack.org.tidesweather.ui.utils.InAppReviewManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/** Every effect the view model sends from now on. */
fun <E : BaseEffect> BaseViewModel<*, E, *>.recordEffects(): List<E> {
    val seen = Collections.synchronizedList(mutableListOf<E>())
    CoroutineScope(Dispatchers.Unconfined).launch { stateEffect.collect { seen += it } }
    return seen
}

/** Runs the main looper, moving its clock on for delays, until [done] holds. */
fun waitUntil(timeoutMs: Long = 60_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The sign-in, search and suggest view models as di/ViewModelModule.kt builds them (that module waits for the other view models). */
val authViewModels = module {
    factory { LoginViewModel(get(), get(), get(), get()) }
    factory { RegisterViewModel(get()) }
    factory { ResetPasswordViewModel(get()) }
    factory {
        SearchViewModel(get(), get(), get(), get(), get(), get(), get(), get(), InAppReviewManager(androidContext(), get()))
    }
    factory { SuggestViewModel(get(), get()) }
}
