/*
 * Checks, against the app's own Koin modules, when the in-app review manager hands a request to
 * Play and when each review trigger turns eligible. The first test moves the stored request, error
 * and crash times in the shared review preferences back by chosen amounts and sees whether a
 * request reaches Play. The second drives the favourites, station-view, offline-download and
 * widget triggers with sample input. The widget trigger is driven through a real edit-widget view
 * model, once before and once after premium is saved.
 */
package nextstack.org.tidesweather.ui.utils

import android.app.Activity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.test.runTest
import nextstack.org.common.models.station.Station
import nextstack.org.domain.review.FavoritesReviewTriggerManager
import nextstack.org.domain.review.InAppReviewPreferences
import nextstack.org.domain.review.OfflineDownloadReviewTriggerManager
import nextstack.org.domain.review.UnlimitedStationAccessReviewTriggerManager
import nextstack.org.domain.review.WidgetReviewTriggerManager
import nextstack.org.testing.TestKoin
import nextstack.org.tidesweather.di.appModule
import nextstack.org.tidesweather.di.viewModelModule
import nextstack.org.tidesweather.ui.activity.EditWidgetViewModel
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEffect
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEvent
import nextstack.org.tidesweather.ui.screens.recordEffects
import nextstack.org.tidesweather.ui.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The in-app review prompt and its triggers, as the app's Koin modules join them over one store of review state. */
@RunWith(RobolectricTestRunner::class)
class InAppReviewTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        // Each test gets a fresh Koin, so the review preferences start empty and state from one
        // test does not reach the next.
        koin = TestKoin.start("http://127.0.0.1:9/", appModule, viewModelModule)
    }

    @After
    fun tearDown() = TestKoin.stop()

    @Test
    fun reviewIsAskedOfPlayOnlyOutsideTheCooldownsAndAfterErrorsCrashesAndFailedDownloads() = runTest {
        val review = koin.get<InAppReviewManager>()
        val prefs = koin.get<InAppReviewPreferences>()
        val downloads = koin.get<OfflineDownloadReviewTriggerManager>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val now = System.currentTimeMillis()
        // Gives an epoch-millisecond time the given number of hours before `now`, so ago(44 * 24)
        // is 44 days back.
        fun ago(hours: Long) = now - TimeUnit.HOURS.toMillis(hours)
        // No Play Store under Robolectric: a request that reaches Play's review flow fails there
        // and is recorded as the last review error.
        suspend fun asksPlay(): Boolean {
            val before = prefs.lastReviewErrorTime
            review.requestReviewIfEligible(activity)
            // Clears the error time after each probe; otherwise the error just recorded would
            // start the error cooldown and block the next probe.
            return (prefs.lastReviewErrorTime != before).also { prefs.lastReviewErrorTime = 0L }
        }

        // With empty preferences nothing holds the request back, so it reaches Play at once.
        assertTrue(asksPlay())
        // A request 44 days back still blocks and 46 days back does not, so the request cooldown
        // ends between those two.
        prefs.lastReviewRequestTime = ago(44 * 24)
        assertFalse(asksPlay())
        prefs.lastReviewRequestTime = ago(46 * 24)
        // The asks after this one still reach Play, so a request that fails at Play does not start
        // the request cooldown.
        assertTrue(asksPlay())

        // The error cooldown ends between 23 and 25 hours.
        prefs.lastReviewErrorTime = ago(23)
        assertFalse(asksPlay())
        prefs.lastReviewErrorTime = ago(25)
        assertTrue(asksPlay())
        // An error reported through onErrorEvent holds the next request back.
        review.onErrorEvent()
        assertFalse(asksPlay())

        // The crash cooldown ends between 6 and 8 days. The error time is back at 0 here because
        // asksPlay clears it.
        prefs.lastReviewCrashTime = ago(6 * 24)
        assertFalse(asksPlay())
        prefs.lastReviewCrashTime = ago(8 * 24)
        assertTrue(asksPlay())

        // a failed offline download holds the prompt back until the connection is back
        downloads.onDownloadFailed()
        assertFalse(asksPlay())
        downloads.onInternetReconnectedAfterOffline()
        assertTrue(asksPlay())

        activity.finish()
        // A finished activity can no longer host the review flow, so nothing reaches Play.
        assertFalse(asksPlay())
    }

    @Test
    fun triggersHoldOnceTheirConditionsDoAndTheWidgetOneOnlyForPremiumUsers() {
        val favorites = koin.get<FavoritesReviewTriggerManager>()
        // the same station twice counts once; the second distinct one makes it eligible
        assertEquals(listOf(false, false, true), listOf("a", "a", "b").map(favorites::onFavoriteAddedAndCheckEligibility))

        val stations = koin.get<UnlimitedStationAccessReviewTriggerManager>()
        assertEquals(
            listOf(false, false, false, false, false, false, true),
            listOf("1", "2", "", "2", "3", "4", "5").map(stations::onStationViewedAndCheckEligibility),
        )

        // One completed offline download is enough for that trigger to turn eligible.
        assertTrue(koin.get<OfflineDownloadReviewTriggerManager>().onDownloadCompletedAndCheckEligibility())

        // a widget set up by a free user leaves the widget trigger off; by a premium one, pending
        val widget = koin.get<WidgetReviewTriggerManager>()
        fun configureWidget() {
            // Each call gets a new view model from Koin for widget id 7, so the two configurations
            // run independently.
            val vm = koin.get<EditWidgetViewModel>().apply { setWidgetId(7) }
            val effects = vm.recordEffects()
            vm.sendEvent(EditWidgetEvent.OnTideItem(Station("B", 48.38, -4.49, null, "brest", "Brest", isFavorite = false)))
            // Waits for the Success effect so the trigger state is settled before it is read.
            waitUntil { effects.any { it is EditWidgetEffect.Success } }
        }
        configureWidget()
        assertFalse(widget.isEligible)
        TestKoin.savePremium()
        configureWidget()
        assertTrue(widget.isEligible)
        // Marking the trigger as fired turns it off again.
        widget.markTriggered()
        assertFalse(widget.isEligible)
    }
}
