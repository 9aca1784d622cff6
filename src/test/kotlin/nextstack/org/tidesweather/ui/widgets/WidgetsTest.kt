/*
 * Drives the Glance home-screen widgets the way a launcher would, using Robolectric's app widget
 * manager and a stub backend. Each test binds widget ids to the solunar or wave receiver at a
 * given size and stores the station for each id. It asks the app to update all widgets, then hands
 * each broadcast update to a new receiver through deliverUpdates. The rendered RemoteViews are
 * read back as text lists, or clicked for the activity intent they start. setUp and tearDown reset
 * the process-wide WorkManager and wait for the widget data loads to finish, because Glance
 * sessions and those loads outlive a single test in the JVM.
 */
package nextstack.org.tidesweather.ui.widgets

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import nextstack.org.tidesweather.ui.activity.EditWidgetActivity
import nextstack.org.tidesweather.ui.activity.EditWidgetViewModel
import org.junit.Rule
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.TimeFormatTypes
import nextstack.org.common.models.settings.WaterLevelFormatTypes
import nextstack.org.common.models.station.Station
import nextstack.org.common.models.tide.filterCurrentDayExtremes
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.domain.usecases.getstation.GetStationUseCase
import nextstack.org.domain.usecases.savesettings.SaveSettingsUseCase
import nextstack.org.domain.usecases.wave.GetWaveUseCase
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.MainActivity
import nextstack.org.tidesweather.ui.screens.waitUntil
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import nextstack.org.tidesweather.ui.widgets.solunar.SolunarWidgetReceiver
import nextstack.org.tidesweather.ui.widgets.wave.WaveWidgetReceiver
import nextstack.org.tidesweather.ui.widgets.wave.currentHeightValue
import nextstack.org.tidesweather.ui.widgets.wave.formatWaveTimeForPreview
import nextstack.org.tidesweather.ui.widgets.wave.secondsValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowBroadcastPendingResult
import stub.backend.BackendServer

/** The home-screen widgets as the host drives them: configured, updated through the app widget manager, tapped. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * An empty compose rule, because the configuration test launches the activity itself through
     * ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Koin is pointed at this stub backend in setUp, so the station and the tide and wave data
     * come from it.
     */
    private val backend = BackendServer()
    private lateinit var koin: Koin
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * The station every placed widget shows, taken from the stub's station list.
     */
    private val station = backend.stations.first()
    /**
     * Widgets show the title with each word capitalized, so text checks compare against this form.
     */
    private val name = station.title.capitalizeEachWord()

    // Glance keys its sessions by widget id in the process, and a session a past test left running
    // closes the one of its key when it ends: the ids go on across the tests of the JVM.
    private companion object { var nextId = 1 }

    @Before
    fun setUp() {
        // EditWidgetViewModel as di/ViewModelModule.kt builds it
        koin = TestKoin.start(backend.start(0), module {
            viewModel { EditWidgetViewModel(get<Context>(), get(), get(), get(), get(), get()) }
        })
        // Glance's sessions are WorkManager work; each test has a new application, WorkManager is a process singleton.
        WorkManagerImpl.setDelegate(null)
        // Clears WorkManager's static default instance as well as its delegate, so the initialize
        // call below binds it to this test's application and not to a past one.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        WorkManager.initialize(app, Configuration.Builder().build())
        // Lets bindAppWidgetIdIfAllowed in place() succeed without a user permission prompt.
        shadowOf(manager).setAllowedToBindAppWidgets(true)
        // Android hands a widget update to its own receiver only, Robolectric to every receiver of the action:
        // updates are delivered by deliverUpdates() instead.
        shadowOf(app).getReceiversForIntent(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)).forEach { app.unregisterReceiver(it) }
    }

    @After
    fun tearDown() {
        // WidgetDataReceiver's loads outlive the test in the process: they end before the Koin they read stops
        val loads = WidgetDataReceiver::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(null) as CoroutineScope
        // Waits until the loads scope has no child jobs, meaning no widget data load is still
        // running.
        waitUntil { loads.coroutineContext.job.children.none() }
        WorkManager.getInstance(app).cancelAllWork()
        TestKoin.stop()
        backend.stop()
    }

    /** A widget of [receiver] the host has placed at [widthDp] x [heightDp], set to the test's station unless [configured] is false. */
    private fun place(receiver: Class<*>, widthDp: Float, heightDp: Float, configured: Boolean = true): Int {
        val provider = ComponentName(app, receiver)
        // The provider must be installed before an id can be bound to it.
        shadowOf(manager).addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        // Takes the next id from the counter shared across the JVM, so no id repeats between
        // tests.
        val id = nextId++
        val options = Bundle().apply { putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(widthDp, heightDp))) }
        assertTrue(manager.bindAppWidgetIdIfAllowed(id, provider, options))
        // The configuration test skips this so that only the activity can store the station.
        if (configured) WidgetHelper(app).saveWidgetStation(id, station.id)
        return id
    }

    /**
     * Collects the text of every TextView depth-first, in layout order, so first() is the earliest
     * text in the tree.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first view depth-first, the root included, that has a click listener, or null
     * when none has one.
     */
    private fun clickable(view: View?): View? = when {
        view == null || view.hasOnClickListeners() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it)) }
        else -> null
    }

    /** The widget updates the app has broadcast, each handed to a new instance of its receiver as Android does. */
    private fun deliverUpdates() {
        shadowOf(app).broadcastIntents.filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }.forEach { intent ->
            val receiver = Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver
            // Gives the receiver a pending result built by Robolectric's shadow factory through
            // reflection, so a receiver that calls goAsync() gets an object it can finish.
            receiver.pendingResult = ShadowBroadcastPendingResult::class.java
                .getDeclaredMethod("create", Int::class.java, String::class.java, Bundle::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(null, 0, null, null, false) as BroadcastReceiver.PendingResult
            receiver.onReceive(app, intent)
        }
        // Clears the recorded broadcasts so a later call does not deliver the same updates again.
        shadowOf(app).clearBroadcastIntents()
    }

    /**
     * The texts of the view the shadow manager last received for that widget id.
     */
    private fun shown(id: Int) = texts(shadowOf(manager).getViewFor(id))

    private fun tap(id: Int): Intent {
        clickable(shadowOf(manager).getViewFor(id))!!.performClick()
        var started: Intent? = null
        // nextStartedActivity removes the intent as it returns it, so the first non-null one is
        // kept in started.
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun updatedWidgetsShowTheStationsDayFromTheServerInTheUsersUnits() = runBlocking {
        // Premium is saved before the update, so the widgets render data instead of the premium
        // badge.
        TestKoin.savePremium()
        val solunar = place(SolunarWidgetReceiver::class.java, 320f, 320f)
        val wave = place(WaveWidgetReceiver::class.java, 320f, 320f)
        val today = LocalDate.now().toString()
        // Fetches the same day's tide extremes and latest past wave point from the stub backend
        // through the app's use cases, as the expected values.
        val tides = koin.get<GetStationUseCase>()(Station(station.code, station.latitude, station.longitude, null, station.id, station.title, isFavorite = false))
            .first().extremePoints!!.filterCurrentDayExtremes()
        val now = System.currentTimeMillis()
        val point = koin.get<GetWaveUseCase>()(station.latitude, station.longitude, today, today).first().last { it.timeInMillis <= now }

        app.updateAllWidgets()
        deliverUpdates()
        // Up to 60,000 ms for the first render, until every tide height in the default units and
        // the station name on the wave widget are shown.
        waitUntil(60_000) { shown(solunar).containsAll(tides.map { Settings.default.adjustDataByWaterLevel(it.height!!) }) && name in shown(wave) }
        assertTrue(tides.isNotEmpty())
        assertEquals(name, shown(solunar).first())
        // filter keeps layout order, so the HIGH and LOW labels must follow the same order as the
        // tide extremes.
        assertEquals(tides.map { it.type!!.name }, shown(solunar).filter { it == "HIGH" || it == "LOW" })
        assertTrue(shown(wave).containsAll(listOf(point.currentHeightValue(Settings.default), point.direction, point.wavePeriodSeconds.secondsValue())))

        // a settings change refreshes the widgets in the new units
        koin.get<SaveSettingsUseCase>()(Settings.default.copy(waterLevelFormat = WaterLevelFormatTypes.FEET, timeFormat = TimeFormatTypes.AM_PM_12))
        app.updateAllWidgets()
        deliverUpdates()
        val feet = Settings.default.copy(waterLevelFormat = WaterLevelFormatTypes.FEET, timeFormat = TimeFormatTypes.AM_PM_12)
        // Feet heights on the solunar widget and the 12-hour wave time show that the second update
        // read the new settings.
        waitUntil { shown(solunar).containsAll(tides.map { feet.adjustDataByWaterLevel(it.height!!) }) && point.formatWaveTimeForPreview(feet) in shown(wave) }
    }

    @Test
    fun configuringAWidgetSavesTheTappedStationForItsIdAndReturnsOk() {
        // The widget is left unconfigured, so the stored station can only come from the activity.
        val id = place(SolunarWidgetReceiver::class.java, 200f, 200f, configured = false)
        val scenario = ActivityScenario.launchActivityForResult<EditWidgetActivity>(
            Intent(app, EditWidgetActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id),
        )
        // Types the first five characters of the station title into the search field.
        compose.onNode(hasSetTextAction()).performTextInput(station.title.take(5))
        // Polls until the search result with the capitalized name appears, since the results
        // arrive from the backend asynchronously.
        waitUntil { compose.waitForIdle(); runCatching { compose.onNodeWithText(name).assertExists() }.isSuccess }
        compose.onNodeWithText(name).performClick()
        // Waits until the activity is finishing, which happens once the tapped station has been
        // saved and the result set.
        waitUntil { compose.waitForIdle(); var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals(id, scenario.result.resultData.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(station.id, WidgetHelper(app).getWidgetStationId(id))
    }

    @Test
    fun unpaidUsersSeeThePremiumBadgeInsteadOfTheStation() {
        val solunar = place(SolunarWidgetReceiver::class.java, 320f, 320f)
        app.updateAllWidgets()
        deliverUpdates()
        // Without premium the widget shows exactly two texts, the pro label and the get-premium
        // label, and no station data.
        waitUntil(60_000) { shown(solunar) == listOf(app.getString(R.string.label_pro), app.getString(R.string.label_get_premium)) }
    }

    @Test
    fun tapOpensThePaywallUnpaidAndTheStationsDetailPaid() {
        val wave = place(WaveWidgetReceiver::class.java, 320f, 320f)
        app.updateAllWidgets()
        deliverUpdates()
        waitUntil(60_000) { app.getString(R.string.label_pro) in shown(wave) }
        val premium = tap(wave)
        // The unpaid tap opens MainActivity with the action "premium".
        assertEquals(MainActivity::class.java.name to "premium", premium.component!!.className to premium.action)

        TestKoin.savePremium()
        app.updateAllWidgets()
        deliverUpdates()
        waitUntil(60_000) { name in shown(wave) }
        val detail = tap(wave)
        assertEquals(MainActivity::class.java.name to "stationDetail", detail.component!!.className to detail.action)
        // After premium, the tap opens the station's detail on the WAVE tab.
        assertEquals(station.id to "WAVE", detail.getStringExtra("stationId") to detail.getStringExtra("detailTab"))
    }

    @Test
    fun eachSizeShowsItsOwnLayout() {
        TestKoin.savePremium()
        // The sizes are 200x200 for small, 320x200 for medium and 320x320 for large.
        val solunarSmall = place(SolunarWidgetReceiver::class.java, 200f, 200f)
        val solunarMedium = place(SolunarWidgetReceiver::class.java, 320f, 200f)
        val waveSmall = place(WaveWidgetReceiver::class.java, 200f, 200f)
        val waveMedium = place(WaveWidgetReceiver::class.java, 320f, 200f)
        val waveLarge = place(WaveWidgetReceiver::class.java, 320f, 320f)
        app.updateAllWidgets()
        deliverUpdates()
        waitUntil(60_000) { listOf(solunarSmall, solunarMedium, waveSmall, waveMedium, waveLarge).all { name in shown(it) } }
        // Tide labels can appear after the station name, so the medium widget gets its own wait
        // for them.
        waitUntil { "HIGH" in shown(solunarMedium) }

        // The small solunar layout shows no tide extremes.
        assertFalse("HIGH" in shown(solunarSmall) || "LOW" in shown(solunarSmall))
        val labels = listOf(R.string.label_widget_current_height, R.string.label_direction, R.string.label_widget_period, R.string.label_swell, R.string.label_swell_period)
            .map { app.getString(it) }
        // filter keeps layout order, so this checks which wave labels each size shows and their
        // order: small shows the first, medium the first three, large all five.
        assertEquals(labels.take(1), shown(waveSmall).filter { it in labels })
        assertEquals(labels.take(3), shown(waveMedium).filter { it in labels })
        assertEquals(labels, shown(waveLarge).filter { it in labels })
    }
}
