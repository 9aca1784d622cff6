/*
 * Reads and clears the stored search-history strings, and both calls are synchronous.
 */
package nextstack.org.domain.repositories

interface SavedDataRepository {
    fun getSearchHistory(): List<String>
    fun clearSearchHistory()
}
