/*
 * Builds the app's HTTP stack as Koin modules: one shared OkHttpClient feeds three Retrofit
 * instances, which are told apart by qualifiers, and each Retrofit turns a service interface into
 * a working client. The base and data Retrofits point at the same resource address, while the
 * Google one uses its own. Every binding is a singleton created on first request, so its
 * dependencies must be registered in the same Koin container by the time any service is first
 * injected.
 */
package nextstack.org.data.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.data.dataservice.api.AuthService
import nextstack.org.data.dataservice.api.DataService
import nextstack.org.data.dataservice.api.GoogleService
import nextstack.org.data.dataservice.api.StationsService
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.mappers.di.requestExceptionToBaseErrorMapperQualifier
import nextstack.org.data.util.HeaderInterceptor
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.data.util.OnlineInterceptor
import nextstack.org.data.util.RequestManager
import nextstack.org.data.util.keystore.KeyStoreManager
import nextstack.org.data.util.keystore.KeyStoreManagerImpl
import nextstack.org.tidesweather.R
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit bindings share one type, so these names keep them apart; a get() with a qualifier that
 * has no binding fails at resolution instead of falling back to another instance.
 */
private val baseQualifier = StringQualifier("baseQualifier")
private val dataQualifier = StringQualifier("dataQualifier")
private val googleQualifier = StringQualifier("googleQualifier")
val requestManagerQualifier = StringQualifier("requestManagerQualifier")
val keyStoreManagerQualifier = StringQualifier("keyStoreManagerQualifier")

val networkModule: Module = module {
    single<AuthService> { provideAuthService(get(baseQualifier)) }
    single<StationsService> { provideStationsService(get(baseQualifier)) }
    single<DataService> { provideDataService(get(dataQualifier)) }
    single<GoogleService> { provideGoogleService(get(googleQualifier)) }
    // The three unnamed get() calls resolve Context, HeaderInterceptor and OnlineInterceptor by
    // type, in the parameter order of provideOkHttpClient.
    single<OkHttpClient> { provideOkHttpClient(get(), get(), get()) }
}

val managerModule: Module = module {
    single<RequestManager>(requestManagerQualifier) {
        val mapper: BaseMapper<Throwable, ErrorResponse> = get(requestExceptionToBaseErrorMapperQualifier)
        RequestManager(
            requestExceptionToErrorMapper = mapper
        )
    }
    single<KeyStoreManager>(keyStoreManagerQualifier) {
        KeyStoreManagerImpl(
            context = get(),
            sharedPreferences = get(settingsPreferencesQualifier)
        )
    }
    single<NetworkConnectivityManager> { NetworkConnectivityManager(context = get()) }
}

val interceptorsModule: Module = module {
    // This must be the same qualifier the KeyStoreManager was registered under in managerModule,
    // or Koin cannot resolve it.
    single<HeaderInterceptor> { HeaderInterceptor(get(keyStoreManagerQualifier)) }
    single<OnlineInterceptor> { OnlineInterceptor() }
}

val retrofitProvidersModule: Module = module {
    // The backend's address is a setting of the app, read from its resources.
    single<String>(named("base_url")) { get<Context>().getString(R.string.base_url) }
    single<Retrofit>(baseQualifier) {
        provideRetrofit(
            okHttpClient = get(),
            url = get(named("base_url"))
        )
    }
    // This is built the same way as the base Retrofit, so it is a separate instance with the same
    // address and the same client.
    single<Retrofit>(dataQualifier) {
        provideRetrofit(
            okHttpClient = get(),
            url = get(named("base_url"))
        )
    }
    // Google's token address is a setting too, read from the app's resources.
    single<String>(named("google_url")) { get<Context>().getString(R.string.google_url) }
    single<Retrofit>(googleQualifier) {
        provideRetrofit(
            okHttpClient = get(),
            url = get(named("google_url"))
        )
    }
}

fun provideOkHttpClient(
    context: Context,
    headerInterceptor: HeaderInterceptor,
    onlineInterceptor: OnlineInterceptor
): OkHttpClient {
    val logging = HttpLoggingInterceptor()
    // FLAG_DEBUGGABLE is a single bit in flags, so a nonzero AND means a debuggable build, and
    // only then are full bodies logged.
    val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

    val cacheDirectory = context.cacheDir
    // 10 * 1024 * 1024 gives 10,485,760 bytes, which is the on-disk limit under the app's cache
    // directory.
    val cacheSize = 10 * 1024 * 1024L // 10 MB

    return OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .cache(Cache(cacheDirectory, cacheSize))
        .addInterceptor(logging)
        .addInterceptor(headerInterceptor)
        .addNetworkInterceptor(onlineInterceptor)
        .addInterceptor(ChuckerInterceptor.Builder(context).build())
        .build()
}

fun provideRetrofit(
    okHttpClient: OkHttpClient,
    url: String
): Retrofit {
    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    val converterFactory: Converter.Factory =
        MoshiConverterFactory.create(moshi)

    return Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .build()
}

// Services
fun provideAuthService(retrofit: Retrofit): AuthService =
    retrofit.create(AuthService::class.java)

/**
 * Each provider's retrofit.create returns a proxy that builds calls from the interface's
 * annotations against that Retrofit's base URL and client.
 */
fun provideStationsService(retrofit: Retrofit): StationsService =
    retrofit.create(StationsService::class.java)

fun provideDataService(retrofit: Retrofit): DataService =
    retrofit.create(DataService::class.java)

fun provideGoogleService(retrofit: Retrofit): GoogleService =
    retrofit.create(GoogleService::class.java)
