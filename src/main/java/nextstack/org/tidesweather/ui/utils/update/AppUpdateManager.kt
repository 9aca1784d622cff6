/*
 * Decides whether the app must update, should update, or needs nothing, using Firebase Remote
 * Config values with local defaults and a timestamp kept in SharedPreferences. A caller runs
 * checkForUpdate from a coroutine. It first waits for a fetch-and-activate, then compares the
 * built-in version code with the remote thresholds. A forced result takes priority over a soft
 * one, and a soft result is limited by the stored time of the last soft prompt.
 */
package nextstack.org.tidesweather.ui.utils.update

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import nextstack.org.tidesweather.R

class AppUpdateManager(
    private val context: Context,
    private val preferences: SharedPreferences,
) {

    private companion object {
        private const val KEY_MIN_REQUIRED_VERSION_CODE = "min_required_version_android"
        private const val KEY_RECOMMENDED_VERSION_CODE = "app_recommended_version_android"
        private const val KEY_FORCE_UPDATE_REQUIRED = "force_update_required_android"
        private const val KEY_PLAY_STORE_URL = "play_store_url_android"

        private const val KEY_FORCE_UPDATE_TITLE = "force_update_title_android"
        private const val KEY_SOFT_UPDATE_TITLE = "soft_update_title_android"
        private const val KEY_SOFT_UPDATE_MESSAGE = "soft_update_message_android"
        private const val KEY_FORCE_UPDATE_MESSAGE = "force_update_message_android"

        private const val KEY_LAST_SOFT_UPDATE_PROMPT_AT = "key_last_soft_update_prompt_at"
        /**
         * 48 hours in milliseconds: 48 × 60 × 60 × 1000 = 172,800,000.
         */
        private const val SOFT_UPDATE_COOLDOWN_MS = 48L * 60L * 60L * 1000L
    }

    /**
     * Built on first access, so the settings and defaults are applied before the first fetch. A
     * zero minimum fetch interval makes every check ask the server instead of reusing a recent
     * fetch.
     */
    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0L)
                    .build(),
            )
            // These values are what the reads fall back to when a key is missing remotely or the
            // fetch failed. With them, both version thresholds equal the built-in code and the
            // force flag is off.
            setDefaultsAsync(
                mapOf(
                    KEY_MIN_REQUIRED_VERSION_CODE to 2070246L,
                    KEY_RECOMMENDED_VERSION_CODE to 2070246L,
                    KEY_FORCE_UPDATE_REQUIRED to false,
                    KEY_PLAY_STORE_URL to defaultStoreUrl(),
                    KEY_FORCE_UPDATE_TITLE to context.getString(R.string.title_update_required),
                    KEY_SOFT_UPDATE_TITLE to context.getString(R.string.title_update_available),
                    KEY_SOFT_UPDATE_MESSAGE to context.getString(R.string.message_soft_update),
                    KEY_FORCE_UPDATE_MESSAGE to context.getString(R.string.message_force_update),
                ),
            )
        }
    }

    suspend fun checkForUpdate(): AppUpdateStatus {
        // Must finish before the reads below so they see newly activated values when the fetch
        // succeeds.
        fetchAndActivateSafely()

        val minRequiredVersionCode = remoteConfig.getLong(KEY_MIN_REQUIRED_VERSION_CODE).toInt()
        val recommendedVersionCode = remoteConfig.getLong(KEY_RECOMMENDED_VERSION_CODE).toInt()
        val forceUpdateRequired = remoteConfig.getBoolean(KEY_FORCE_UPDATE_REQUIRED)
        // With the defaults, 2070246 < 2070246 is false in both checks below, so only a remote
        // value can produce an update result.
        val currentVersionCode = 2070246

        // Checked first, without consulting the cooldown, so a forced update is returned on every
        // call while this condition holds.
        if (forceUpdateRequired || currentVersionCode < minRequiredVersionCode) {
            // A blank remote store URL falls back to the Play Store link built from the package
            // name.
            return AppUpdateStatus.ForceUpdate(
                AppUpdateInfo(
                    title = remoteConfig.getString(KEY_FORCE_UPDATE_TITLE),
                    message = remoteConfig.getString(KEY_FORCE_UPDATE_MESSAGE),
                    storeUrl = remoteConfig.getString(KEY_PLAY_STORE_URL).ifBlank { defaultStoreUrl() },
                ),
            )
        }

        if (currentVersionCode < recommendedVersionCode && isSoftUpdatePromptAllowed()) {
            // Stamping the time before returning means calls within the next 48 hours fall through
            // to NoUpdate unless a forced update applies.
            recordSoftUpdatePromptShown()
            return AppUpdateStatus.SoftUpdate(
                AppUpdateInfo(
                    title = remoteConfig.getString(KEY_SOFT_UPDATE_TITLE),
                    message = remoteConfig.getString(KEY_SOFT_UPDATE_MESSAGE),
                    storeUrl = remoteConfig.getString(KEY_PLAY_STORE_URL).ifBlank { defaultStoreUrl() },
                ),
            )
        }

        return AppUpdateStatus.NoUpdate
    }

    private suspend fun fetchAndActivateSafely() {
        suspendCancellableCoroutine<Unit> { continuation ->
            remoteConfig.fetchAndActivate().addOnCompleteListener {
                // Prevents resuming a continuation that was cancelled while the fetch was still
                // running.
                if (continuation.isActive) {
                    // Resumes whether or not the fetch succeeded; on failure the defaults apply.
                    continuation.resume(Unit)
                }
            }
        }
    }

    private fun isSoftUpdatePromptAllowed(): Boolean {
        val lastPromptAt = preferences.getLong(KEY_LAST_SOFT_UPDATE_PROMPT_AT, 0L)
        // A stored 0, the default when the key is absent, means no soft prompt has been recorded
        // yet.
        if (lastPromptAt <= 0L) return true
        // For example, a prompt 47 hours ago gives 169,200,000 < 172,800,000, so this returns
        // false; at 48 hours or later it returns true. If the clock moved back past the stored
        // time, the difference is negative and the result is false.
        return (System.currentTimeMillis() - lastPromptAt) >= SOFT_UPDATE_COOLDOWN_MS
    }

    /**
     * apply updates the in-memory preferences at once, so the very next check already sees the new
     * time.
     */
    private fun recordSoftUpdatePromptShown() {
        preferences
            .edit()
            .putLong(KEY_LAST_SOFT_UPDATE_PROMPT_AT, System.currentTimeMillis())
            .apply()
    }

    private fun defaultStoreUrl(): String = "https://play.google.com/store/apps/details?id=${context.packageName}"
}
