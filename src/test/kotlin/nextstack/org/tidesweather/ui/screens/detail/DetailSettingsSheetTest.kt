/*
 * Tests SettingsBottomSheetViewModel, which is bound as a factory so that each koin.get builds a
 * new instance. The first test works through the composed DetailsSettingsBottomSheet; the second
 * sends events to the view model directly. Expectations come from GetSettingsUseCase, so each test
 * first waits until the view model's state equals storage. Effects are recorded from creation and
 * checked at the end: one SettingsUpdated per real change, none for reselecting the current datum.
 */
package nextstack.org.tidesweather.ui.screens.detail

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.DatumTypes
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.SpeedFormatTypes
import nextstack.org.common.models.settings.TemperatureFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.domain.usecases.getsettings.GetSettingsUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.ui.screens.detail.settings.DetailsSettingsBottomSheet
import nextstack.org.tidesweather.ui.screens.detail.settings.SettingsBottomSheetViewModel
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEffect
import nextstack.org.tidesweather.ui.screens.detail.settings.states.SettingsBottomSheetEvent
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The station detail's settings sheet, with its view model as di/ViewModelModule.kt builds it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DetailSettingsSheetTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // No backend is started here; the only override is the sheet's view model as a factory, so
        // the later koin.get builds a fresh instance that has to load the saved settings itself.
        koin = TestKoin.start(overrides = arrayOf(module { factory { SettingsBottomSheetViewModel(get(), get()) } }))
    }

    @After
    fun tearDown() = TestKoin.stop()

    /**
     * Blocks the test thread to read the stored settings, taking just the first emission of the
     * use case's flow.
     */
    private fun stored() = runBlocking { koin.get<GetSettingsUseCase>()().first() }

    @Test
    fun choicesInTheSheetAreSavedAndReadBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        val vm = koin.get<SettingsBottomSheetViewModel>()
        // Recording starts before the sheet is composed, so no effect is missed.
        val effects = vm.recordEffects()
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { TidesWeatherTheme { DetailsSettingsBottomSheet(vm) {} } }
        }
        // Each pair is a visible label and a predicate that turns true once that choice reaches
        // the state; for example, clicking "MSL" is confirmed by datum == MSL.
        val steps = listOf<Pair<String, (Settings) -> Boolean>>(
            "MSL" to { it.datum == DatumTypes.MSL }, "Feet" to { it.waterLevelFormat == WaterLevelFormatTypes.FEET },
            "Bft" to { it.windSpeedFormat == SpeedFormatTypes.BEAUFORT },
            "°F" to { it.temperatureFormat == TemperatureFormatTypes.FAHRENHEIT },
        )
        // The baseline must be loaded first, or the clicks and the expected copy could race the
        // view model's initial read.
        waitUntil { vm.stateUi.value.settings == stored() }
        // The expected end state is the stored settings with only these four fields changed; every
        // other field must survive the saves.
        val expected = stored().copy(
            datum = DatumTypes.MSL, waterLevelFormat = WaterLevelFormatTypes.FEET,
            windSpeedFormat = SpeedFormatTypes.BEAUFORT, temperatureFormat = TemperatureFormatTypes.FAHRENHEIT,
        )
        for ((label, chosen) in steps) {
            compose.onNodeWithText(label).performClick()
            // Wrapping the wait turns a timeout into an AssertionError that names the label and
            // the state actually reached.
            runCatching { waitUntil { chosen(vm.stateUi.value.settings) } }
                .onFailure { throw AssertionError("$label not chosen: ${vm.stateUi.value.settings}") }
        }
        // Both storage and state must hold all four choices, proving that each click was saved and
        // not only shown.
        waitUntil { stored() == expected && vm.stateUi.value.settings == expected }
        // a sheet opened later starts from what was saved
        val again = koin.get<SettingsBottomSheetViewModel>()
        waitUntil { again.stateUi.value.settings == expected }
        // Exactly four: one per click, which holds only if none of the four labels was already the
        // stored choice.
        assertEquals(4, effects.count { it == SettingsBottomSheetEffect.SettingsUpdated })
    }

    @Test
    fun theValueAlreadyChosenSavesNothingAndTheDatumInfoOpens() {
        val vm = koin.get<SettingsBottomSheetViewModel>()
        val effects = vm.recordEffects()
        waitUntil { vm.stateUi.value.settings == stored() }
        // Selecting the datum that is already stored should neither save nor emit anything.
        vm.sendEvent(SettingsBottomSheetEvent.OnNewDatumSelected(stored().datum))
        vm.sendEvent(SettingsBottomSheetEvent.OnDatumInfoClicked)
        vm.sendEvent(SettingsBottomSheetEvent.OnNewDatumSelected(DatumTypes.MHW))
        waitUntil { vm.stateUi.value.settings.datum == DatumTypes.MHW }
        // The order is the info effect first, then a single SettingsUpdated for MHW; the
        // reselection before it contributes nothing.
        assertEquals(listOf(SettingsBottomSheetEffect.ShowDatumInfo, SettingsBottomSheetEffect.SettingsUpdated), effects.toList())
        // The new datum must reach storage, not just the view model's state.
        assertEquals(DatumTypes.MHW, stored().datum)
    }
}
