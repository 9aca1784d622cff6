package nextstack.org.tidesweather.ui.activity

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope

/**
 * What the network banner needs from the screen that shows it.
 */
interface NetworkStatusOverlayHost {
    val context: Context
    val lifecycleScope: LifecycleCoroutineScope
    fun isUiAvailable(): Boolean
}
