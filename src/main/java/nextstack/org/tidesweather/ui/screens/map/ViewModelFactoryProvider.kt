/*
 * Produces a Koin-backed ViewModelProvider.Factory for MapViewModel when invoked, taking the store
 * owner from the owner producer and resolving definitions from the fragment's Koin scope with the
 * optional qualifier and parameters.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Builds the Koin factory that creates the shared [MapViewModel].
 */
class ViewModelFactoryProvider(
        private val owner: Function0<*>,
        private val qualifier: Qualifier?,
        private val parameters: Function0<ParametersHolder>?,
        private val fragment: Fragment
    ) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
        override operator fun invoke(): ViewModelProvider.Factory {
            // The producer must return a ViewModelStoreOwner, such as an activity; any other
            // result fails at this cast with ClassCastException.
            val viewModelOwner = owner.invoke() as ViewModelStoreOwner
            return getViewModelFactory(viewModelOwner, MapViewModel::class, qualifier, parameters, null, fragment.getKoinScope())
        }
    }
