package nextstack.org.tidesweather.ui.utils.paging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Loads one page per [loadNextItems] call, starting at [initialKey]; the key of the next page
 * comes from [getNextKey]. A call made while a page is still loading does nothing.
 */
class DefaultPaginator<Key, Item>(
    initialKey: Key,
    private val onLoadUpdated: (Boolean) -> Unit,
    private val onRequest: suspend (nextKey: Key) -> Flow<List<Item>>,
    private val getNextKey: suspend (List<Item>) -> Key,
    private val onError: suspend (Throwable?) -> Unit,
    private val onSuccess: suspend (items: List<Item>, newKey: Key) -> Unit,
) {
    private var currentKey = initialKey
    private var isMakingRequest = false

    suspend fun loadNextItems() {
        if (isMakingRequest) return
        isMakingRequest = true
        onLoadUpdated(true)
        val result = runCatching { onRequest(currentKey).first() }
        isMakingRequest = false
        val items = result.getOrElse {
            onError(it)
            onLoadUpdated(false)
            return
        }
        currentKey = getNextKey(items)
        onSuccess(items, currentKey)
        onLoadUpdated(false)
    }
}
