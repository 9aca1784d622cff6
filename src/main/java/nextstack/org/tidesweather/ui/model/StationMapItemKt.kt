/*
 * Copies each field of a map item back into a domain Station; the item's predictionPoint list is
 * passed as predictionPoints.
 */
@file:JvmName("StationMapItemKt")

package nextstack.org.tidesweather.ui.model

import nextstack.org.common.models.station.Station

fun StationMapItem.toStation(): Station {
    return Station(
        code,
        latitude,
        longitude,
        distance,
        id,
        titleName,
        isFavorite = isFavorite,
        extremePoints = extremePoints,
        predictionPoints = predictionPoint,
        astronomyPoints = astronomyPoints,
    )
}
