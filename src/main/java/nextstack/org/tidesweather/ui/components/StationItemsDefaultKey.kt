/*
 * Maps every item, whatever it is, to a null key.
 */
package nextstack.org.tidesweather.ui.components

private object StationItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
