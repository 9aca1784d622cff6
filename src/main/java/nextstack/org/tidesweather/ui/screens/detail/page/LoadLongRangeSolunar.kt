package nextstack.org.tidesweather.ui.screens.detail.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the cached station's astronomy points and stores them as long-range solunar data.
 * On a missing station, missing points or an error, only the loading flag is cleared.
 */
internal class LoadLongRangeSolunar(private val model: DetailViewModel, private val stationId: String) {
    suspend fun run() {
        try {
            val station = model.stationCacheManager.getCachedStationById(stationId)
            if (station == null || station.astronomyPoints == null) {
                model.obtainState { copy(isLoadingLongRangeSolunar = false) }
                return
            }

            val astronomyPoints = station.astronomyPoints ?: emptyList()

            // Cache writes and the state update run on Main; the station lookup above stays on the
            // caller's dispatcher.
            withContext(Dispatchers.Main) {
                StoreLongRangeSolunarAndRefresh(model, stationId, astronomyPoints).run()
            }
        } catch (e: Exception) {
            // Any exception, including one from the store step, keeps existing astronomy state and
            // only stops loading.
            model.obtainState { copy(isLoadingLongRangeSolunar = false) }
        }
    }
}
