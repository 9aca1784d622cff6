/*
 * Gives each station action its icon and its label resource. They are functions taking the type as
 * a parameter rather than extensions, and with no else branch a new StationActionType won't
 * compile until both have a case.
 */
package nextstack.org.tidesweather.ui.utils.extension

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.page.model.StationActionType

/**
 * Shares its name with MapTile.getIconId in this package; the two are told apart by parameter
 * versus receiver.
 */
@DrawableRes
fun getIconId(type: StationActionType): Int = when (type) {
    StationActionType.SEARCH -> R.drawable.ic_search
    StationActionType.STATION_MAP -> R.drawable.ic_map_16
    StationActionType.FAVORITE -> R.drawable.ic_favorite
    StationActionType.DOWNLOAD_OFFLINE -> R.drawable.ic_download
}

@StringRes
fun getLabelId(type: StationActionType): Int = when (type) {
    StationActionType.SEARCH -> R.string.label_search_stations
    StationActionType.STATION_MAP -> R.string.label_station_map
    StationActionType.FAVORITE -> R.string.label_mark_as_favorite
    StationActionType.DOWNLOAD_OFFLINE -> R.string.label_download_offline
}
