package nextstack.org.data.util

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor that lets the OkHttp cache keep a successful GET answer for a minute when
 * the server sets no caching rule of its own.
 */
class OnlineInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (chain.request().method != "GET" || !response.isSuccessful || response.header("Cache-Control") != null) {
            return response
        }
        return response.newBuilder()
            .header("Cache-Control", "public, max-age=$MAX_AGE_SECONDS")
            .removeHeader("Pragma")
            .build()
    }

    private companion object {
        const val MAX_AGE_SECONDS = 60
    }
}
