/*
 * Persists the counters, timestamps, flags and station-id sets that the in-app review triggers
 * read and write, as Kotlin properties backed by a SharedPreferences file. Each getter reads
 * straight from the file with a fixed default of 0, 0L, false or an empty set. Each setter writes
 * through an editor with apply(), which updates the in-memory values at once and writes to disk in
 * the background. One object implements all five preference interfaces, and no field caches a
 * value, so every trigger sees the latest stored state on its next read.
 */
package nextstack.org.data.review

import android.content.Context
import android.content.SharedPreferences
import nextstack.org.domain.review.FavoritesReviewPreferences
import nextstack.org.domain.review.InAppReviewPreferences
import nextstack.org.domain.review.OfflineDownloadReviewPreferences
import nextstack.org.domain.review.UnlimitedStationAccessReviewPreferences
import nextstack.org.domain.review.WidgetReviewPreferences

/**
 * The stored state of every in-app review trigger, in one preferences file, each value under its
 * property name. lastOfflineDownloadFailureTime is shared by the download trigger and the review
 * prompt.
 */
class ReviewPreferencesImpl(context: Context) :
    InAppReviewPreferences,
    OfflineDownloadReviewPreferences,
    FavoritesReviewPreferences,
    UnlimitedStationAccessReviewPreferences,
    WidgetReviewPreferences {

    /**
     * MODE_PRIVATE limits the file to this app. Android returns the same SharedPreferences object
     * for the same name within a process, so separate instances of this class would still share
     * values.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Getters and setters each touch the file on their own, so an increment such as
     * reviewSessionCount++ is one read followed by one separate write.
     */
    override var reviewSessionCount: Int
        get() = preferences.getInt("reviewSessionCount", 0)
        set(value) = preferences.edit().putInt("reviewSessionCount", value).apply()
    /**
     * An unset time reads as 0L, so any elapsed-time check against it measures from the epoch.
     */
    override var lastOfflineDownloadFailureTime: Long
        get() = preferences.getLong("lastOfflineDownloadFailureTime", 0L)
        set(value) = preferences.edit().putLong("lastOfflineDownloadFailureTime", value).apply()
    override var lastReviewRequestTime: Long
        get() = preferences.getLong("lastReviewRequestTime", 0L)
        set(value) = preferences.edit().putLong("lastReviewRequestTime", value).apply()
    override var lastReviewCrashTime: Long
        get() = preferences.getLong("lastReviewCrashTime", 0L)
        set(value) = preferences.edit().putLong("lastReviewCrashTime", value).apply()
    override var lastReviewErrorTime: Long
        get() = preferences.getLong("lastReviewErrorTime", 0L)
        set(value) = preferences.edit().putLong("lastReviewErrorTime", value).apply()

    /**
     * The offline-download trigger state is a success count plus two flags, and they read 0 and
     * false until first written.
     */
    override var offlineDownloadSuccessCountForReview: Int
        get() = preferences.getInt("offlineDownloadSuccessCountForReview", 0)
        set(value) = preferences.edit().putInt("offlineDownloadSuccessCountForReview", value).apply()
    override var isOfflineDownloadReviewTriggerEligible: Boolean
        get() = preferences.getBoolean("isOfflineDownloadReviewTriggerEligible", false)
        set(value) = preferences.edit().putBoolean("isOfflineDownloadReviewTriggerEligible", value).apply()
    override var isOfflineDownloadTriggerInitialized: Boolean
        get() = preferences.getBoolean("isOfflineDownloadTriggerInitialized", false)
        set(value) = preferences.edit().putBoolean("isOfflineDownloadTriggerInitialized", value).apply()

    override var isFavoritesTriggerInitialized: Boolean
        get() = preferences.getBoolean("isFavoritesTriggerInitialized", false)
        set(value) = preferences.edit().putBoolean("isFavoritesTriggerInitialized", value).apply()
    /**
     * getStringSet may return null and must not be modified, so orEmpty and toSet hand callers
     * their own copy. To change the stored ids, assign a new set: with {"a"} stored, adding "b"
     * means assigning {"a", "b"}.
     */
    override var favoritedStationIdsForReview: Set<String>
        get() = preferences.getStringSet("favoritedStationIdsForReview", emptySet()).orEmpty().toSet()
        set(value) = preferences.edit().putStringSet("favoritedStationIdsForReview", value).apply()
    override var favoritesAddedCountForReview: Int
        get() = preferences.getInt("favoritesAddedCountForReview", 0)
        set(value) = preferences.edit().putInt("favoritesAddedCountForReview", value).apply()
    override var isFavoritesReviewTriggerEligible: Boolean
        get() = preferences.getBoolean("isFavoritesReviewTriggerEligible", false)
        set(value) = preferences.edit().putBoolean("isFavoritesReviewTriggerEligible", value).apply()

    override var isUnlimitedStationAccessReviewTriggerEligible: Boolean
        get() = preferences.getBoolean("isUnlimitedStationAccessReviewTriggerEligible", false)
        set(value) = preferences.edit().putBoolean("isUnlimitedStationAccessReviewTriggerEligible", value).apply()
    override var isUnlimitedStationAccessTriggerInitialized: Boolean
        get() = preferences.getBoolean("isUnlimitedStationAccessTriggerInitialized", false)
        set(value) = preferences.edit().putBoolean("isUnlimitedStationAccessTriggerInitialized", value).apply()
    /**
     * This uses the same copy-on-read and whole-set replacement as favoritedStationIdsForReview.
     */
    override var viewedStationIdsForReview: Set<String>
        get() = preferences.getStringSet("viewedStationIdsForReview", emptySet()).orEmpty().toSet()
        set(value) = preferences.edit().putStringSet("viewedStationIdsForReview", value).apply()

    override var isWidgetReviewTriggerPending: Boolean
        get() = preferences.getBoolean("isWidgetReviewTriggerPending", false)
        set(value) = preferences.edit().putBoolean("isWidgetReviewTriggerPending", value).apply()
    override var lastWidgetConfiguredTime: Long
        get() = preferences.getLong("lastWidgetConfiguredTime", 0L)
        set(value) = preferences.edit().putLong("lastWidgetConfiguredTime", value).apply()

    private companion object {
        // Changing this name opens a different, empty file, and every trigger property would then
        // read its default.
        const val PREFERENCES_NAME = "review_preferences"
    }
}
