/*
 * Maps every item, whatever it is, to a null content type.
 */
package nextstack.org.tidesweather.ui.components

private object StationItemsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
