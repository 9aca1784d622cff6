/*
 * Saves and reads the user id and token strings in the injected SharedPreferences under the fixed
 * keys below, and every write goes through apply().
 */
package nextstack.org.data.util.keystore

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the API token and user id in the settings preferences; an absent token reads as "".
 */
class KeyStoreManagerImpl(
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) : KeyStoreManager {

    /**
     * The elvis only satisfies getString's nullable return type, because a missing key already
     * yields the "" default.
     */
    override fun getToken(): String = sharedPreferences.getString(KEY_TOKEN, "") ?: ""

    override fun saveToken(token: String) {
        sharedPreferences.edit().putString(KEY_TOKEN, token).apply()
    }

    /**
     * Unlike the token, a missing user id comes back as null.
     */
    override fun getUserId(): String? = sharedPreferences.getString(KEY_USER_ID, null)

    /**
     * Android treats putString with null as removing the key, so saving null clears the stored id.
     */
    override fun saveUserId(userId: String?) {
        sharedPreferences.edit().putString(KEY_USER_ID, userId).apply()
    }

    override fun getStormGlassToken(): String = sharedPreferences.getString(KEY_STORM_GLASS_TOKEN, "") ?: ""

    private companion object {
        const val KEY_TOKEN = "KEY_TOKEN"
        const val KEY_USER_ID = "KEY_USER_ID"
        const val KEY_STORM_GLASS_TOKEN = "KEY_STORM_GLASS_TOKEN"
    }
}
