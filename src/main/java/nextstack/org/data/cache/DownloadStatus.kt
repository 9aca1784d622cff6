/*
 * Per-station download state is kept in a private SharedPreferences file, keyed by user and
 * station. save writes the enum's string value and load reads it back, giving IDLE for a missing
 * or unrecognized string. loadForAnyUser reports only SUCCESS or IDLE, and loadWithCacheFallback
 * raises the result to SUCCESS when the caller reports the station as cached.
 */
package nextstack.org.data.cache

import android.content.Context
import android.content.SharedPreferences

enum class DownloadStatus(val value: String) {
    IDLE("idle"),
    LOADING("loading"),
    SUCCESS("success"),
    FAILURE("failure");

    companion object {
        private const val PREFS_NAME = "download_status_prefs"
        /**
         * A null userId becomes "anonymous", so station "s1" gives "downloadStatus_anonymous_s1",
         * the same key as a literal "anonymous" user.
         */
        fun keyFor(stationId: String, userId: String?): String = "downloadStatus_${userId ?: "anonymous"}_$stationId"

        fun load(context: Context, stationId: String, userId: String?): DownloadStatus {
            val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val value = prefs.getString(keyFor(stationId, userId), null)
            return values().find { it.value == value } ?: IDLE
        }

        fun loadForAnyUser(context: Context, stationId: String, currentUserId: String?): DownloadStatus {
            val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Without a known user, check both the "unknown user" and the anonymous keys
            val possibleUserIds = if (currentUserId != null && currentUserId != "unknown user") mutableSetOf<String?>(currentUserId) else mutableSetOf<String?>("unknown user", null)
            possibleUserIds.forEach { userId ->
                val key = keyFor(stationId, userId)
                val value = prefs.getString(key, null)
                val status = values().find { it.value == value }
                // Only SUCCESS ends the search; a stored LOADING or FAILURE counts the same as no
                // entry and falls through to IDLE.
                if (status == SUCCESS) return SUCCESS
            }
            return IDLE
        }

        fun loadWithCacheFallback(context: Context, stationId: String, currentUserId: String?, isStationInCache: Boolean): DownloadStatus {
            val status = loadForAnyUser(context, stationId, currentUserId)
            // The cache flag overrides any non-success result without writing it back to
            // preferences.
            return if (status != SUCCESS && isStationInCache) SUCCESS else status
        }

        fun save(context: Context, stationId: String, userId: String?, status: DownloadStatus) {
            val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString(keyFor(stationId, userId), status.value).apply()
        }
    }
}
