/*
 * Maps a lazy-list index to a key by calling the given key function with that index and its
 * station.
 */
package nextstack.org.tidesweather.ui.screens.search

import nextstack.org.common.models.station.Station

internal class StationItemKey(private val key: (Int, Station) -> Any, private val items: List<Station>): (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
