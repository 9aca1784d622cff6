/*
 * Collector adapter that casts each incoming value to MapState and emits its stations downstream.
 */
package nextstack.org.tidesweather.ui.screens.map

import kotlinx.coroutines.flow.FlowCollector
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.states.MapState

class MapFragmentCollectStationsStateMap<T>(
    private val collector: FlowCollector<List<StationMapItem>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a MapState throws ClassCastException here.
        collector.emit((value as MapState).stations)
    }
}
