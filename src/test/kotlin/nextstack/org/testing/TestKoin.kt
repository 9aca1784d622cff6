package nextstack.org.testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import nextstack.org.data.di.dataModules
import nextstack.org.tidesweather.di.useCaseModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Starts the app's data and use-case modules over Robolectric's application, with base_url
 * pointed at [baseUrl] and [overrides] loaded last. Call [stop] after each test.
 */
object TestKoin {
    fun start(baseUrl: String = "http://127.0.0.1:9/", vararg overrides: Module): Koin =
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Application>())
            allowOverride(true)
            modules(dataModules + useCaseModules + module { single(named("base_url")) { baseUrl } } + overrides)
        }.koin

    fun stop() = stopKoin()
}
