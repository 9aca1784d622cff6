/*
 * Returns the fragment's argument bundle on demand, throwing IllegalStateException that names the
 * fragment when no arguments were attached, so callers never receive null.
 */
package nextstack.org.tidesweather.ui.screens.map

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Supplies the fragment's navigation arguments, failing when none were set.
 */
class FragmentArgumentsProvider(
        private val fragment: Fragment
    ) : Lambda<Bundle>(0), Function0<Bundle> {
        override operator fun invoke(): Bundle {
            return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
        }
    }
