package nextstack.org.tidesweather.ui.utils

import android.content.Context
import android.content.SharedPreferences

class DownloadTooltipHelper(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    private val KEY_HAS_SEEN_DOWNLOAD_TOOLTIP = "has_seen_download_tooltip"

    /**
     * A key that was never written counts as not seen.
     */
    fun hasSeenDownloadTooltip(): Boolean {
        return prefs.getBoolean(KEY_HAS_SEEN_DOWNLOAD_TOOLTIP, false)
    }

    /**
     * Passing false makes the next checkAndSetTooltipShown return true again.
     */
    fun setHasSeenDownloadTooltip(hasSeen: Boolean) {
        // Use commit() for synchronous persistence
        prefs.edit().putBoolean(KEY_HAS_SEEN_DOWNLOAD_TOOLTIP, hasSeen).commit()
    }

    // Checks and marks the tooltip as seen in a single step
    fun checkAndSetTooltipShown(): Boolean {
        // Returns true only on the first call after the flag is cleared; every later call returns
        // false.
        if (!prefs.getBoolean(KEY_HAS_SEEN_DOWNLOAD_TOOLTIP, false)) {
            prefs.edit().putBoolean(KEY_HAS_SEEN_DOWNLOAD_TOOLTIP, true).commit()
            return true  // First time - show tooltip
        }
        return false    // Already seen - don't show
    }
}
