/*
 * Reports whether the device has a validated internet connection, either as a one-time check or as
 * a Flow of Boolean. While the flow is collected, it registers a default-network callback and
 * first emits the result of isNetworkAvailable. Each callback then sends true or false. The
 * callback is unregistered when collection ends. distinctUntilChanged drops repeated values, so
 * collectors only see changes.
 */
package nextstack.org.data.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class NetworkConnectivityManager(
    private val context: Context
) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Flow that emits network connectivity state changes
     */
    val networkStatus: Flow<Boolean> = callbackFlow {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // onAvailable sends true without checking capabilities. A later onCapabilitiesChanged
            // can change this to false if the network is not validated.
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }

            override fun onUnavailable() {
                trySend(false)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // This is the same test as isNetworkAvailable: the network must have both INTERNET
                // and VALIDATED.
                val hasInternet =
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                trySend(hasInternet)
            }
        }

        // If registration fails, the error is only logged. The flow still emits the initial state
        // and stays open, but gets no further updates.
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (e: Exception) {
            Log.w("NetworkConnectivity", "Failed to register network callback", e)
        }

        // Send initial state
        trySend(isNetworkAvailable())

        // Suspends until the collector cancels, then removes the callback so it does not stay
        // registered after collection.
        awaitClose {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Log.w("NetworkConnectivity", "Failed to unregister network callback", e)
            }
        }
    }.distinctUntilChanged()

    /**
     * Check if network is available (with proper internet connectivity verification)
     */
    fun isNetworkAvailable(): Boolean {
        // Returns false when there is no active network or when its capabilities cannot be read.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}
