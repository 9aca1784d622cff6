/*
 * Checks, under Robolectric, that a language picked in the app reaches both string resources and
 * the shared date formatter. It also checks that ISO times without an offset keep their clock time
 * in any device zone, and that the connectivity manager's flow reports the connection dropping and
 * returning. The locale and time zone are process-wide, so each test puts back what it changed in
 * a finally block.
 */
package nextstack.org.tidesweather.ui.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.test.core.app.ApplicationProvider
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nextstack.org.common.utils.DateTimeFormatter
import nextstack.org.data.util.NetworkConnectivityManager
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.more.model.AppLanguage
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's language choice and its view of the connection. */
@RunWith(RobolectricTestRunner::class)
class LocaleAndNetworkTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun chosenLanguageReachesStringsAndDateFormats() {
        val defaultLocale = Locale.getDefault()
        // Resolves the string through the context wrapped with the app's chosen locale, not the
        // context's default resources.
        fun offline() = app.withAppLocale().getString(R.string.network_status_offline)
        // Epoch 0 is 1 January 1970 in UTC, so the full month name is the one for January in the
        // current formatter locale.
        fun january() = DateTimeFormatter.formatLongDate(0L, DateTimeFormatter.FormatTo.MONTH_FULL_NAME, TimeZone.getTimeZone("UTC"))
        try {
            AppLocaleCoordinator.applyLanguage(AppLanguage.FRENCH)
            assertEquals(AppLanguage.FRENCH, AppLanguage.current())
            assertEquals(listOf("Vous êtes hors ligne", "janvier"), listOf(offline(), january()))
            AppLocaleCoordinator.applyLanguage(AppLanguage.GERMAN)
            assertEquals("Januar", january())

            // back to the system language: the device's strings again
            AppLocaleCoordinator.applyLanguage(AppLanguage.SYSTEM)
            assertEquals(AppLanguage.SYSTEM, AppLanguage.current())
            assertEquals("You are offline", offline())
            assertEquals("January", january())
        } finally {
            // Clears the app language in the app's own state, in AppCompatDelegate and in the JVM
            // default, then resyncs the formatter, so later tests see the device language again.
            AppLocaleState.set(LocaleListCompat.getEmptyLocaleList())
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
            Locale.setDefault(defaultLocale)
            syncDateTimeFormatterLocale()
        }
    }

    // The backend's times carry the station's clock time, which a device in another zone shows as is.
    @Test
    fun timesWithoutAnOffsetKeepTheirClockTimeInTheDevicesZone() {
        val defaultZone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            val format = DateTimeFormatter.DateTimeFormat(DateTimeFormatter.FormatFrom.DATA_ISO, DateTimeFormatter.FormatTo.HOURS_MINUTES)
            // The input has no offset, so 18:30 in New York stays 18:30 and is not shifted from
            // another zone.
            assertEquals("18:30", DateTimeFormatter.formatStringDate("2025-06-10T18:30:00", format))
        } finally {
            TimeZone.setDefault(defaultZone)
        }
    }

    @Test
    fun networkStatusFollowsTheConnectionGoingAndComingBack() {
        // The no-argument start is enough here because only the connectivity manager is used.
        val koin = TestKoin.start()
        try {
            // A synchronized list, because the collector appends while the test thread reads the
            // list in waitUntil.
            val seen = Collections.synchronizedList(mutableListOf<Boolean>())
            // An unconfined collector starts at once on the calling thread, so the first status is
            // recorded without a dispatcher.
            val job = CoroutineScope(Dispatchers.Unconfined).launch {
                koin.get<NetworkConnectivityManager>().networkStatus.collect { seen += it }
            }
            // Each wait needs the exact list: the first status is online, and each switch adds one
            // value with no repeats.
            waitUntil { seen == listOf(true) }
            TestKoin.setOnline(false)
            waitUntil { seen == listOf(true, false) }
            TestKoin.setOnline(true)
            waitUntil { seen == listOf(true, false, true) }
            job.cancel()
        } finally {
            TestKoin.stop()
        }
    }
}
