/*
 * Checks what the splash view model decides before the first screen and how first-run unit
 * defaults are picked by region. Remote config values are set in a shared test map that tearDown
 * clears. The soft-update throttle is steered by rewriting its timestamp in the settings
 * SharedPreferences. The regional test clears those same preferences before each simulated first
 * run, sets the network country and default locale, and then runs the regional defaults applier.
 */
package nextstack.org.tidesweather.ui.utils

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.google.firebase.remoteconfig.RemoteConfigServer
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.data.di.SETTINGS_PREFERENCES_NAME
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.di.appModule
import nextstack.org.tidesweather.di.viewModelModule
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.splash.SplashViewModel
import nextstack.org.tidesweather.ui.screens.splash.states.SplashDestination
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEffect
import nextstack.org.tidesweather.ui.screens.splash.states.SplashEvent
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.tidesweather.ui.utils.region.RegionalDefaultsApplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the splash runs before the first screen: the update check and the regional unit defaults. */
@RunWith(RobolectricTestRunner::class)
class StartServicesTest {
    private lateinit var koin: Koin
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The same SharedPreferences file the settings use, so the test can read and rewrite what the
     * app stored.
     */
    private val settingsPrefs = app.getSharedPreferences(SETTINGS_PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Captured when the class is built so tearDown can put the JVM locale back after the regional
     * test changes it.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        // A fresh Koin for each test, so the view model and the settings start new each time.
        koin = TestKoin.start("http://127.0.0.1:9/", appModule, viewModelModule)
    }

    @After
    fun tearDown() {
        // The remote config map is shared by the whole process, so it is cleared to keep update
        // flags from leaking into the next test.
        RemoteConfigServer.values.clear()
        Locale.setDefault(defaultLocale)
        TestKoin.stop()
    }

    /**
     * Runs one splash start as a user who has not finished onboarding, with no deep link. It waits
     * for the first effect and requires that exactly one was emitted.
     */
    private fun splash(): SplashEffect {
        val vm = koin.get<SplashViewModel>()
        val effects = vm.recordEffects()
        vm.sendEvent(SplashEvent.Start(isOnboardingCompleted = false, deepLinkStationId = null))
        waitUntil { effects.isNotEmpty() }
        return effects.single()
    }

    @Test
    fun splashAsksForAnUpdateWhenRemoteConfigSaysSoAndPromptsSoftlyOnceIn48Hours() {
        // With no remote config values there is no update prompt, so the splash goes straight to
        // onboarding.
        assertEquals(SplashEffect.NavigateToOnboarding, splash())

        // A recommended version above the installed one turns on the soft prompt, which still
        // carries the onward destination.
        RemoteConfigServer.values["app_recommended_version_android"] = 2070247L
        val soft = splash() as SplashEffect.ShowSoftUpdate
        assertEquals(SplashDestination.Onboarding, soft.destination)
        assertEquals("Update available", soft.info.title)
        // The second start within the throttle window skips the prompt.
        assertEquals(SplashEffect.NavigateToOnboarding, splash())
        val lastPrompt = settingsPrefs.all.entries.single { it.key == "key_last_soft_update_prompt_at" }
        // Moves the stored prompt time back 49 hours, past the 48-hour window, so the next start
        // prompts again.
        settingsPrefs.edit().putLong(lastPrompt.key, lastPrompt.value as Long - TimeUnit.HOURS.toMillis(49)).commit()
        assertTrue(splash() is SplashEffect.ShowSoftUpdate)

        // A minimum required version above the installed one forces the update even though a soft
        // prompt would also apply.
        RemoteConfigServer.values["min_required_version_android"] = 2070247L
        val force = splash() as SplashEffect.ShowForceUpdate
        assertEquals("Update required", force.info.title)
        // The store link must target this app's package.
        assertTrue(force.info.storeUrl.endsWith("id=${app.packageName}"))
        RemoteConfigServer.values.clear()
        // With the version values gone, the boolean flag alone still forces the update.
        RemoteConfigServer.values["force_update_required_android"] = true
        assertTrue(splash() is SplashEffect.ShowForceUpdate)
    }

    @Test
    fun firstRunPicksUnitsByRegionAndKeepsWhatTheUserChose() = runBlocking {
        val settings = koin.get<GetSettingsUseCase>()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Simulates a first run: it wipes the stored settings, sets the SIM network country and
        // the JVM locale, and runs an optional setup step. It then applies the regional defaults
        // and returns the settings as read back.
        suspend fun firstRun(networkCountry: String, locale: Locale, before: (suspend () -> Unit)? = null): Settings {
            settingsPrefs.edit().clear().commit()
            telephony.setNetworkCountryIso(networkCountry)
            Locale.setDefault(locale)
            before?.invoke()
            koin.get<RegionalDefaultsApplier>().applyIfNeeded()
            return settings().first()
        }

        // A US network country wins over a French locale, so the units come out imperial with a
        // 12-hour clock.
        val us = firstRun("us", Locale.FRANCE)
        assertEquals(
            listOf(WaterLevelFormatTypes.FEET, SpeedFormatTypes.MILES_PER_HOUR, TemperatureFormatTypes.FAHRENHEIT, TimeFormatTypes.AM_PM_12),
            listOf(us.waterLevelFormat, us.speedFormat, us.temperatureFormat, us.timeFormat),
        )
        // With no network country the locale decides: France gives metric units and a 24-hour
        // clock, while the US locale below gives feet.
        val france = firstRun("", Locale.FRANCE)
        assertEquals(
            listOf(WaterLevelFormatTypes.METER, SpeedFormatTypes.METERS_PER_SECOND, TemperatureFormatTypes.CELSIUS, TimeFormatTypes.HOUR_CLOCK_24),
            listOf(france.waterLevelFormat, france.speedFormat, france.temperatureFormat, france.timeFormat),
        )
        assertEquals(WaterLevelFormatTypes.FEET, firstRun("", Locale.US).waterLevelFormat)

        // units the user already chose stay, in the US too
        val chosen = firstRun("us", Locale.US) {
            // Saves a settings change before the applier runs, so the stored settings are no
            // longer a first run.
            koin.get<SaveSettingsUseCase>()(settings().first().copy(speedFormat = SpeedFormatTypes.KILOMETERS_PER_HOUR))
        }
        assertEquals(SpeedFormatTypes.KILOMETERS_PER_HOUR, chosen.speedFormat)
        // Water level stays METER even with both US signals, so the applier left the saved
        // settings alone.
        assertEquals(WaterLevelFormatTypes.METER, chosen.waterLevelFormat)
    }
}
