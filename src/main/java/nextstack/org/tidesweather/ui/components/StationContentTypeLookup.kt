/*
 * Adapts a per-item content-type function to an index lookup: invoke applies contentType to
 * items[index].
 */
package nextstack.org.tidesweather.ui.components

private class StationContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
