/*
 * Binds one station to a click callback as a no-argument function that calls the callback with
 * that station.
 */
package nextstack.org.tidesweather.ui.components

import nextstack.org.common.models.station.Station

internal class StationClickSecond(
    private val onStationClick: (Station) -> Unit,
    private val station: Station,
) : () -> Unit {
    override fun invoke() {
        onStationClick(station)
    }
}
