/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the package
 * registry here does not serve. It holds only the members the app's AppUpdateManager calls.
 * Values are published on RemoteConfigServer (empty here: nothing is published, so the app sees
 * its in-app defaults); a fetch activates what is published there.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    private val defaults = mutableMapOf<String, Any>()
    private val active = mutableMapOf<String, Any>()
    /** Every fetch here reaches the published values, whatever the minimum interval. */
    @Suppress("UNUSED_PARAMETER")
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> =
        Tasks.forResult(null)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        this.defaults.putAll(defaults)
        return Tasks.forResult(null)
    }

    /** Copies the published values into the active ones; true when that changed them. */
    fun fetchAndActivate(): Task<Boolean> {
        val published = RemoteConfigServer.values.toMap()
        val changed = published != active
        active.clear()
        active.putAll(published)
        return Tasks.forResult(changed)
    }

    fun getLong(key: String): Long = when (val value = valueOf(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    fun getBoolean(key: String): Boolean = when (val value = valueOf(key)) {
        is Boolean -> value
        is String -> value.equals("true", ignoreCase = true)
        else -> false
    }

    fun getString(key: String): String = valueOf(key)?.toString() ?: ""

    private fun valueOf(key: String): Any? = active[key] ?: defaults[key]

    companion object {
        private val shared = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared
    }
}
