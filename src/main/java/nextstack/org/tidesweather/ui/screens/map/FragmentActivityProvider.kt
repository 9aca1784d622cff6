package nextstack.org.tidesweather.ui.screens.map

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Supplies the hosting activity, used as the owner of the shared view model.
 */
class FragmentActivityProvider(
        private val fragment: Fragment
    ) : Lambda<FragmentActivity>(0), Function0<FragmentActivity> {
        override operator fun invoke(): FragmentActivity {
            // requireActivity throws when the fragment is not attached, so call this only after
            // attachment.
            return fragment.requireActivity()
        }
    }
