package nextstack.org.tidesweather.ui.screens.map.helper

/**
 * What the map shows: every station, or only the nearest and/or the favourite ones.
 */
enum class MapFilterType {
    ALL,
    NEAREST,
    FAVORITES
}
