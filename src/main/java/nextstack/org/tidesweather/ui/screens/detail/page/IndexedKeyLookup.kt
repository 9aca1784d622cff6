/*
 * Turns an index into the key derived from it and its item.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

class IndexedKeyLookup<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
