/*
 * Does the same work as StoreLongRangeSolunar: it caches the station's astronomy points, marks the
 * station fetched and publishes the points with their available day times. LoadLongRangeSolunar
 * runs it on the main dispatcher.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.astronomy.AstronomyPoint

internal class StoreLongRangeSolunarAndRefresh(
    private val model: DetailViewModel,
    private val stationId: String,
    private val cachedAstronomy: List<AstronomyPoint>
) {
    fun run() {
        model.longRangeSolunarAstronomyData[stationId] = cachedAstronomy
        model.fetchedLongRangeSolunarData[stationId] = true
        val availableTimes = model.getAvailableTimes(cachedAstronomy)
        // On LoadLongRangeSolunar's success path, this update is what clears the loading flag.
        model.obtainState {
            copy(
                astronomyData = cachedAstronomy,
                availableDayTimes = availableTimes,
                isLoadingLongRangeSolunar = false
            )
        }
    }
}
