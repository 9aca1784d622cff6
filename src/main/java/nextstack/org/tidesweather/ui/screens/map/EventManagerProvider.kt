/*
 * Resolves an EventManager when invoked, looking it up in the Koin scope tied to the given Android
 * component with the optional qualifier and parameters.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import nextstack.org.tidesweather.ui.utils.analytics.EventManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [EventManager] from the Koin scope of the given component.
 */
class EventManagerProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: Function0<ParametersHolder>?
    ) : Lambda<EventManager>(0),
        Function0<EventManager> {
        @OptIn(KoinInternalApi::class)
        override operator fun invoke(): EventManager {
            // The lookup runs on every invoke, so a missing definition fails here rather than at
            // construction.
            return callbacks.getKoinScope().get(EventManager::class, qualifier, parameters)
        }
    }
