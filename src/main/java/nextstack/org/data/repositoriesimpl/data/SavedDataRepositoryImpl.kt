/*
 * Reads and clears the search history stored as a string set in the injected preferences.
 */
package nextstack.org.data.repositoriesimpl.data

import android.content.SharedPreferences
import nextstack.org.domain.repositories.SavedDataRepository

/**
 * Search history kept as a string set in the settings preferences.
 */
class SavedDataRepositoryImpl(
    private val preferences: SharedPreferences
) : SavedDataRepository {
    /**
     * A string set holds no duplicates and no order, so the list order is arbitrary. A missing key
     * gives an empty list.
     */
    override fun getSearchHistory(): List<String> =
        preferences.getStringSet(KEY_SEARCH_HISTORY, emptySet()).orEmpty().toList()

    override fun clearSearchHistory() {
        // apply() updates memory at once and writes to disk later.
        preferences.edit().remove(KEY_SEARCH_HISTORY).apply()
    }

    private companion object {
        /**
         * The on-disk key name; renaming it leaves existing history unread.
         */
        const val KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY"
    }
}
