/*
 * Turns a per-item key function into an index lookup that applies key to items[index].
 */
package nextstack.org.tidesweather.ui.components

private class StationKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
