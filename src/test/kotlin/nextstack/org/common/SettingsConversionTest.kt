/*
 * Checks settings end to end under Robolectric. A Settings value saved through SaveSettingsUseCase
 * must come back unchanged from GetSettingsUseCase, and must land in shared preferences in the
 * exact stored forms. The loaded value must also drive the height and wind-speed conversions
 * correctly. A second test reads with nothing saved and expects Settings.default. Koin is started
 * fresh before each test and stopped after it.
 */
package nextstack.org.common

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.common.models.settings.adjustWaterLevelValue
import nextstack.org.data.util.convertWindSpeedToSelectedSpeedFormat
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.testing.TestKoin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsConversionTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start()
    }

    @After
    fun tearDown() = TestKoin.stop()

    @Test
    fun savedSettingsComeBackAndConvertHeightsAndSpeeds() = runBlocking {
        // Feet is not the default unit, which formats heights in metres below, so a matching read
        // proves the saved change took effect.
        val feet = Settings.default.copy(
            waterLevelFormat = WaterLevelFormatTypes.FEET,
            timeFormat = TimeFormatTypes.AM_PM_12,
            windSpeedFormat = SpeedFormatTypes.KNOTS,
        )
        koin.get<SaveSettingsUseCase>()(feet)
        // first() takes the flow's first emission, which must already hold the saved value.
        val loaded = koin.get<GetSettingsUseCase>()().first()
        assertEquals(feet, loaded)
        // The activity and the regional defaults read the same file and keys directly.
        val prefs = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("com.nextstack.settings_preferences", Context.MODE_PRIVATE)
        // The 12-hour choice is stored as the integer 12 and knots as "kn". The fallbacks -1 and
        // null make a missing key fail the assertion.
        assertEquals(12, prefs.getInt("KEY_TIME_FORMAT", -1))
        assertEquals("kn", prefs.getString("KEY_WIND_SPEED_FORMAT", null))

        // 1.0 m is about 3.2808 ft, shown with two decimals and the unit suffix; default settings
        // keep metres.
        assertEquals("3.28ft", loaded.adjustDataByWaterLevel(1.0))
        assertEquals("1.00m", Settings.default.adjustDataByWaterLevel(1.0))
        // The same conversion without formatting: 2.0 m × 3.2808 ≈ 6.56 ft.
        assertEquals(6.56, adjustWaterLevelValue(loaded, 2.0).toDouble(), 0.01)
        // The expected speeds fit 36 read as km/h: 36 / 1.852 ≈ 19.44 kn, and 36 / 3.6 = 10 m/s.
        assertEquals(19.44f, convertWindSpeedToSelectedSpeedFormat(36f, loaded.windSpeedFormat), 0.001f)
        assertEquals(10f, convertWindSpeedToSelectedSpeedFormat(36f, SpeedFormatTypes.METERS_PER_SECOND), 0.001f)
        // The Beaufort value comes from 10 m/s using v = 0.836·B^1.5: B = (10 / 0.836)^(2/3) ≈
        // 5.23. The result is a fractional force, not a rounded one.
        assertEquals(5.23f, convertWindSpeedToSelectedSpeedFormat(36f, SpeedFormatTypes.BEAUFORT), 0.01f)
    }

    @Test
    fun absentSettingsReadAsDefaults() = runBlocking {
        // Robolectric gives each test a fresh application, so the earlier test's saves are absent
        // here. With no stored keys every field falls back, giving exactly Settings.default.
        assertEquals(Settings.default, koin.get<GetSettingsUseCase>()().first())
    }
}
