package nextstack.org.testing

import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.billing.PremiumStatus
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.data.di.dataModules
import nextstack.org.domain.usecases.savepremiumstatus.SavePremiumStatusUseCase
import nextstack.org.tidesweather.di.useCaseModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the app's data and use-case modules over Robolectric's application, with base_url and
 * google_url pointed at [baseUrl] and [overrides] loaded last, and the active network online (internet,
 * validated; [setOnline] takes it away). Call [stop] after each test.
 */
object TestKoin {
    fun start(baseUrl: String = "http://127.0.0.1:9/", vararg overrides: Module): Koin {
        val app = ApplicationProvider.getApplicationContext<Application>()
        setOnline(true)
        return startKoin {
            androidContext(app)
            allowOverride(true)
            modules(dataModules + useCaseModules + module { single(named("base_url")) { baseUrl }; single(named("google_url")) { baseUrl } } + overrides)
        }.koin
    }

    /** Gives the active network internet and validation ([online]) or neither. */
    fun setOnline(online: Boolean) {
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The device's GPS on, with a fresh fix near Brest. */
    fun holdLocationFix() {
        val locations = ApplicationProvider.getApplicationContext<Application>().getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.38
            longitude = -4.49
            time = System.currentTimeMillis()
        })
    }

    fun stop() = stopKoin()

    /** Stores the premium status a purchase ([paid]) or a lapsed subscription leaves; the billing stand-in answers unpaid. */
    fun savePremium(paid: Boolean = true) = runBlocking {
        GlobalContext.get().get<SavePremiumStatusUseCase>()(if (paid) PremiumStatus.Premium(System.currentTimeMillis()) else PremiumStatus.Free).first()
    }
}

/** The message a screen shows for the failed [call]: that of the one Errors.Default in its ErrorResponse. */
fun failure(call: suspend () -> Any?): String = runBlocking {
    ((runCatching { call() }.exceptionOrNull() as ErrorResponse).errors.single() as Errors.Default).message
}
