/*
 * Stores a station's cached astronomy points in the model's long-range solunar maps and marks that
 * station fetched. It then publishes those points, with the day times derived from them, to UI
 * state and ends loading.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import nextstack.org.common.models.astronomy.AstronomyPoint

// Long-range solunar cache
internal class StoreLongRangeSolunar(
    private val model: DetailViewModel,
    private val stationId: String,
    private val cachedAstronomy: List<AstronomyPoint>
) {
    fun run() {
        model.longRangeSolunarAstronomyData[stationId] = cachedAstronomy
        model.fetchedLongRangeSolunarData[stationId] = true
        val availableTimes = model.getAvailableTimes(cachedAstronomy)
        // One state update sets the astronomy data, the available times and the loading flag
        // together.
        model.obtainState {
            copy(
                astronomyData = cachedAstronomy,
                availableDayTimes = availableTimes,
                isLoadingLongRangeSolunar = false
            )
        }
    }
}
