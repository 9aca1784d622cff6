package nextstack.org.tidesweather.ui.screens.search

import nextstack.org.common.models.station.Station

internal class RecentItemContentType (
    private val items: List<Station>
) : (Int) -> Any? {
    // All rows share the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Indexing still enforces bounds, so an out-of-range index throws here.
        items[index]
        return null
    }
}
