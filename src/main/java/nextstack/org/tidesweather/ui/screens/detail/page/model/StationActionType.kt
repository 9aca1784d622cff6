/*
 * Station action kinds; the entries carry no data, so callers branch on the value.
 */
package nextstack.org.tidesweather.ui.screens.detail.page.model

enum class StationActionType {
    SEARCH,
    STATION_MAP,
    FAVORITE,
    DOWNLOAD_OFFLINE,
}
