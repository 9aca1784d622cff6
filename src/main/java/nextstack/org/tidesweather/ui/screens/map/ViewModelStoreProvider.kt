package nextstack.org.tidesweather.ui.screens.map

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Supplies the view model store of the owner returned by [ownerProducer].
 */
class ViewModelStoreProvider(
        private val ownerProducer: Function0<*>
    ) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
        override operator fun invoke(): ViewModelStore {
            // The owner is requested again on each call; a result that is not a
            // ViewModelStoreOwner throws ClassCastException.
            return (ownerProducer.invoke() as ViewModelStoreOwner).viewModelStore
        }
    }
