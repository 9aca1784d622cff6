/*
 * Adds an Authorization header and an Accept-Language header to each outgoing request. The token
 * comes from KeyStoreManager, chosen by the request URL, and the language code comes from the
 * default locale through toAcceptLanguageCode.
 */
package nextstack.org.data.util

import nextstack.org.data.util.keystore.KeyStoreManager
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor(
    private val keyStoreManager: KeyStoreManager,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The check runs on the whole URL string. A match anywhere in the host, path or query
        // selects the StormGlass token.
        val updatedToken = if (originalRequest.url.toString().contains("stormglass")) {
            keyStoreManager.getStormGlassToken()
        } else keyStoreManager.getToken()

        val requestBuilder = originalRequest.newBuilder()
            .method(originalRequest.method, originalRequest.body)
            .addHeader(TOKEN_KEY, updatedToken)
            .addHeader(
                name = ACCEPT_LANGUAGE_KEY,
                value = Locale.getDefault().toAcceptLanguageCode()
            )

        return chain.proceed(
            request = requestBuilder
                .build()
        )
    }

    companion object {
        private const val TOKEN_KEY = "Authorization"
        private const val ACCEPT_LANGUAGE_KEY = "Accept-Language"
    }
}
