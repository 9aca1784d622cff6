/*
 * Collects Android helpers for the UI layer: a permission check and request flow with callbacks,
 * reloading the current navigation destination, broadcasting update requests to the solunar and
 * wave widget receivers, dp-to-pixel conversion, opening a store page with a fallback, screen size
 * lookup and resetting an Intent. updateAllWidgetsAfterLocaleChange chains the widget helpers by
 * first refreshing WidgetDataReceiver's data and then sending both widget broadcasts. openAppStore
 * uses the private default Play Store URL builder both for blank input and for its retry.
 */
package nextstack.org.tidesweather.ui.utils.extension

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import nextstack.org.tidesweather.ui.widgets.WidgetDataReceiver
import nextstack.org.tidesweather.ui.widgets.solunar.SolunarWidgetReceiver
import nextstack.org.tidesweather.ui.widgets.wave.WaveWidgetReceiver

fun Context.isPermissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Start permission request flow with permission check and result handling
 */
fun Fragment.requestPermissionFlow(
    permission: String,
    onAllowedAction: () -> Unit,
    onDeclinedAction: () -> Unit
) {
    // Registration happens on every call, so this must run before the fragment reaches STARTED,
    // because registerForActivityResult throws otherwise; the callback passes the dialog's answer
    // to one of the two actions.
    val permissionResult = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            onAllowedAction()
        } else {
            onDeclinedAction()
        }
    }

    when {
        // A null context makes this false, so the flow falls through to the rationale check
        // instead of reporting the permission as granted.
        context?.isPermissionGranted(permission) == true -> {
            onAllowedAction()
        }

        // When a rationale should be shown, the request is not launched and the decline action
        // runs directly.
        shouldShowRequestPermissionRationale(permission) -> {
            onDeclinedAction()
        }

        else -> {
            permissionResult.launch(permission)
        }
    }
}

/**
 * 强制重新创建当前Fragment，并在变更时播放动画
 */
fun Fragment.recreate() {
    val navController = findNavController()

    // Popping the current destination inclusively and navigating to the same id with the same
    // arguments replaces it with a fresh instance; with no current destination nothing happens.
    navController.currentDestination?.id?.let { destinationId ->
        val navOptions = NavOptions.Builder()
            .setPopUpTo(destinationId, true, false)
            .setEnterAnim(android.R.anim.fade_in)
            .setExitAnim(android.R.anim.fade_out)
            .setPopEnterAnim(android.R.anim.fade_in)
            .setPopExitAnim(android.R.anim.fade_out)
            .build()

        navController.navigate(destinationId, arguments, navOptions)
    }
}

/**
 * Send broadcast to update solunar widgets immediately
 */
fun Context.updateSolunarWidget() {
    val intent = Intent(this, SolunarWidgetReceiver::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // Collects the ids of every placed solunar widget, which is an empty array if none are
        // placed.
        val ids = AppWidgetManager.getInstance(applicationContext)
            .getAppWidgetIds(ComponentName(this@updateSolunarWidget, SolunarWidgetReceiver::class.java))
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    }
    sendBroadcast(intent)
}

/**
 * Send broadcast to update wave widgets immediately
 */
fun Context.updateWaveWidget() {
    val intent = Intent(this, WaveWidgetReceiver::class.java).apply {
        action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(applicationContext)
            .getAppWidgetIds(ComponentName(this@updateWaveWidget, WaveWidgetReceiver::class.java))
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
    }
    sendBroadcast(intent)
}

/**
 * Update all widgets immediately
 */
fun Context.updateAllWidgets() {
    updateSolunarWidget()
    updateWaveWidget()
}

/**
 * Refresh widget data after a locale change, then update all widgets
 */
fun Context.updateAllWidgetsAfterLocaleChange() {
    // Data is refreshed first so that the broadcasts below work from the refreshed data.
    WidgetDataReceiver.refreshForLocaleChange()

    updateAllWidgets()
}

fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    // The result is truncated: 3 dp at density 1.5 gives 4.5, which is returned as 4.
    return (dp * density).toInt()
}

fun Context.openAppStore(storeUrl: String) {
    // A blank URL, including one made only of whitespace, falls back to this app's Play Store
    // page.
    val resolvedUrl = storeUrl.ifBlank { defaultPlayStoreUrl(this) }
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resolvedUrl)))
    } catch (_: ActivityNotFoundException) {
        // Retries with the default page; when the input was blank, this repeats the same URL.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(defaultPlayStoreUrl(this))))
        } catch (_: ActivityNotFoundException) {
            // No app can open the store page either, so nothing is opened.
        }
    }
}

fun getScreenWidth(): Int {
    // Reads metrics from the system Resources object rather than from any app Context.
    return Resources.getSystem().displayMetrics.widthPixels
}

fun getScreenHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

private fun defaultPlayStoreUrl(context: Context): String {
    return "https://play.google.com/store/apps/details?id=${context.packageName}"
}

fun Intent.clear() {
    // Replacing the extras with an empty Bundle drops all of them, and the lines below also reset
    // the action, data and flags.
    replaceExtras(Bundle())
    action = ""
    data = null
    flags = 0
}
