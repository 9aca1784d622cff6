package nextstack.org.tidesweather.ui.screens.detail.page

class IndexedItemLookup<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // Touches the item at the index, but every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Kept so an out-of-range index throws here, like IndexedKeyLookup.
        items[index]
        return null
    }
}
