/*
 * Decides whether to show the Play in-app review prompt and records the timestamps that gate it.
 * Session and error events write to InAppReviewPreferences. requestReviewIfEligible waits one
 * second, then checks error and crash suppression, the activity state, recent download failures
 * and the 45-day cooldown before running the review flow. An AtomicBoolean stops overlapping calls
 * from both going ahead.
 */
package nextstack.org.tidesweather.ui.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import nextstack.org.domain.review.InAppReviewPreferences
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class InAppReviewManager(
    private val context: Context,
    private val reviewPreferences: InAppReviewPreferences
) {
    private val reviewRequestInFlight = AtomicBoolean(false)

    fun onSessionStarted() {
        reviewPreferences.reviewSessionCount = reviewPreferences.reviewSessionCount + 1
    }

    fun onErrorEvent(timestamp: Long = System.currentTimeMillis()) {
        reviewPreferences.lastReviewErrorTime = timestamp
    }

    suspend fun requestReviewIfEligible(activity: Activity): Boolean {
        // A second caller arriving while a request is pending gets false at once; the finally
        // block clears the flag even on cancellation or failure.
        if (!reviewRequestInFlight.compareAndSet(false, true)) return false
        return try {
            delay(DEFAULT_POST_TRIGGER_DELAY_MILLIS)
            requestReviewInternal(activity)
        } finally {
            reviewRequestInFlight.set(false)
        }
    }

    private suspend fun requestReviewInternal(activity: Activity): Boolean {
        val now = System.currentTimeMillis()

        if (!isGlobalEligibilitySatisfied(now)) {
            return false
        }

        if (activity.isFinishing || activity.isDestroyed) return false

        // For example, a download failure 23 hours ago blocks the prompt, while one 25 hours ago
        // does not.
        if (now - reviewPreferences.lastOfflineDownloadFailureTime < TimeUnit.HOURS.toMillis(FAILED_DOWNLOAD_SUPPRESSION_HOURS.toLong())) {
            return false
        }

        if (now - reviewPreferences.lastReviewRequestTime < TimeUnit.DAYS.toMillis(COOLDOWN_DAYS.toLong())) {
            return false
        }

        val manager = ReviewManagerFactory.create(context)

        return try {
            val reviewInfo = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, reviewInfo).await()

            // The cooldown starts only after both flow steps succeed; a failure sets the error
            // time instead, which blocks the next 24 hours through isGlobalEligibilitySatisfied.
            reviewPreferences.lastReviewRequestTime = now

            true
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not recorded as a review error.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            reviewPreferences.lastReviewErrorTime = now
            false
        }
    }

    /**
     * Returns false while the last error is under 24 hours old or the last crash is under 7 days
     * old.
     */
    private fun isGlobalEligibilitySatisfied(now: Long): Boolean {
        val errorWithinSuppressionWindow =
            now - reviewPreferences.lastReviewErrorTime <
                TimeUnit.HOURS.toMillis(ERROR_SUPPRESSION_HOURS.toLong())
        if (errorWithinSuppressionWindow) return false

        val crashWithinSuppressionWindow =
            now - reviewPreferences.lastReviewCrashTime <
                TimeUnit.DAYS.toMillis(CRASH_SUPPRESSION_DAYS.toLong())
        if (crashWithinSuppressionWindow) return false

        return true
    }

    companion object {
        private const val COOLDOWN_DAYS: Int = 45
        private const val CRASH_SUPPRESSION_DAYS: Int = 7
        private const val ERROR_SUPPRESSION_HOURS: Int = 24
        private const val FAILED_DOWNLOAD_SUPPRESSION_HOURS: Int = 24
        private const val DEFAULT_POST_TRIGGER_DELAY_MILLIS: Long = 1000L
    }
}
