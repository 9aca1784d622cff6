/*
 * Builds a new NetworkConnectivityManager on each call and returns its isNetworkAvailable answer.
 */
package nextstack.org.tidesweather.ui.utils.network

import android.content.Context
import nextstack.org.data.util.NetworkConnectivityManager

object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean =
        NetworkConnectivityManager(context).isNetworkAvailable()
}
