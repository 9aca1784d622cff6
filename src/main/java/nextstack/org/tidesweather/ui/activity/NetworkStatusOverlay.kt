/*
 * Keeps one nullable flag for which banner is up and one popup that draws it, and builds a new
 * popup on every show or bring-to-front instead of updating the old one. showOffline, showOnline
 * and dismissNow move the flag between offline, online and hidden. The shown and hidden callbacks
 * fire only on a change from or to hidden. Nothing is drawn until setWindowAnchor has given an
 * anchor, and the online auto-dismiss runs in the host's lifecycle scope.
 */
package nextstack.org.tidesweather.ui.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.R

/**
 * The offline / back-online banner. It is a popup window of its own at the top of the anchor's
 * window, so it can be put above a dialog by anchoring it to the dialog's window.
 */
class NetworkStatusOverlay(private val host: NetworkStatusOverlayHost) {

    private var anchor: View? = null
    private var popup: PopupWindow? = null
    /**
     * This is also the visibility flag: false means the offline text and true means the online
     * text.
     */
    private var online: Boolean? = null // null: hidden
    private var dismissJob: Job? = null
    private var onBannerShown: (() -> Unit)? = null
    private var onBannerHidden: (() -> Unit)? = null

    fun setWindowAnchor(view: View) {
        anchor = view
    }

    fun setOnBannerShown(action: () -> Unit) {
        onBannerShown = action
    }

    fun setOnBannerHidden(action: () -> Unit) {
        onBannerHidden = action
    }

    fun showOffline() {
        // Cancelling first stops a pending online auto-dismiss from hiding the offline banner that
        // replaces it.
        dismissJob?.cancel()
        show(false)
    }

    fun showOnline(autoDismissMs: Long) {
        dismissJob?.cancel()
        show(true)
        // The delay runs in the host's lifecycle scope, so it ends with the screen; any later show
        // or dismiss also cancels it.
        dismissJob = host.lifecycleScope.launch {
            delay(autoDismissMs)
            dismissNow()
        }
    }

    fun bringToFrontIfVisible() {
        if (online == null) return
        // Dismissing and drawing again puts a new window above any window opened since, such as a
        // dialog.
        popup?.dismiss()
        popup = null
        render()
    }

    fun dismissNow() {
        dismissJob?.cancel()
        val wasVisible = online != null
        online = null
        popup?.dismiss()
        popup = null
        // The callback fires only when a banner was up, so a second dismiss in a row does not call
        // it again.
        if (wasVisible) onBannerHidden?.invoke()
    }

    private fun show(isOnline: Boolean) {
        val wasVisible = online != null
        online = isOnline
        popup?.dismiss()
        popup = null
        render()
        // Going from offline to online keeps the banner visible, so the shown callback is not
        // called again.
        if (!wasVisible) onBannerShown?.invoke()
    }

    private fun render() {
        val isOnline = online ?: return
        val view = anchor ?: return
        // A window that is not attached yet gets the banner once it is; a stopped screen gets it
        // from bringToFrontIfVisible when it shows again.
        if (view.windowToken == null) {
            // The popup == null check skips this retry if another render has made a popup by then.
            view.post { if (popup == null) render() }
            return
        }
        if (!host.isUiAvailable()) return
        val context = host.context
        val text = TextView(context).apply {
            gravity = Gravity.CENTER
            setText(if (isOnline) R.string.network_status_online else R.string.network_status_offline)
            setTextColor(ContextCompat.getColor(context, R.color.network_status_text))
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (isOnline) R.color.network_status_online_bg else R.color.network_status_offline_bg
                )
            )
        }
        // For example, 36 dp at density 2.75 is 99.0 px, which toInt keeps as 99.
        val height = (BANNER_HEIGHT_DP * context.resources.displayMetrics.density).toInt()
        popup = PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, height, false).apply {
            // The popup is neither touchable nor focusable, so touches and keys go to the window
            // under it.
            isTouchable = false
            showAtLocation(view, Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        }
    }

    private companion object {
        const val BANNER_HEIGHT_DP = 36
    }
}
