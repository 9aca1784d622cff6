/*
 * Starts the application by syncing the date formatter locale, starting Koin, configuring
 * purchases with Firebase linking, installing a crash hook and forcing portrait on every activity.
 * The order in onCreate matters because the crash hook pulls its preferences from the global Koin
 * container, so startKoin must run before initCrashReviewSuppression.
 */
package nextstack.org.tidesweather.app

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import java.util.Locale
import nextstack.org.data.di.dataModules
import nextstack.org.data.util.toAcceptLanguageCode
import nextstack.org.domain.review.InAppReviewPreferences
import nextstack.org.tidesweather.di.appModules
import nextstack.org.tidesweather.ui.utils.syncDateTimeFormatterLocale
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

/**
 * Application class for TidesWeather
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        syncDateTimeFormatterLocale()

        startKoin {
            androidLogger()
            androidContext(this@App)
            koin.loadModules(appModules + dataModules)
        }

        initRevenueCat()
        initCrashReviewSuppression()

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Runs as each activity is created, so every screen is locked to portrait whatever
                // the device rotation.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }

    private fun initRevenueCat() = with(this) {
        val revenueCatApiKey = "YOUR_REVENUECAT_API_KEY"

        Purchases.configure(
            PurchasesConfiguration.Builder(this, revenueCatApiKey)
                .build(),
        )
        // Tags the customer with the default locale, read once at startup; a later locale change
        // is not sent.
        Purchases.sharedInstance.setAttributes(mapOf("language" to Locale.getDefault().toAcceptLanguageCode()))
        Purchases.sharedInstance.invalidateCustomerInfoCache()

        // The instance id arrives asynchronously and is linked only on success; a failed task is
        // ignored.
        FirebaseAnalytics.getInstance(this).appInstanceId
            .addOnSuccessListener { appInstanceId ->
                Purchases.sharedInstance.setFirebaseAppInstanceID(appInstanceId)
            }
    }

    private fun initCrashReviewSuppression() {
        val preferences: InAppReviewPreferences = org.koin.core.context.GlobalContext.get().get()
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Wraps any handler already installed: the crash time is stored first, then the crash is
        // passed on.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                // Write errors are swallowed so that the original crash is still forwarded and not
                // replaced.
                preferences.lastReviewCrashTime = System.currentTimeMillis()
            } catch (_: Exception) {
            }
            // The elvis branch runs only when no earlier handler existed, and then the throwable
            // is rethrown.
            previousHandler?.uncaughtException(thread, throwable)
                ?: throw throwable
        }
    }
}
