/*
 * Flow that exposes only the station list of each MapState. Nothing runs until it is collected;
 * collecting it collects the source flow, passing each state through the mapping collector.
 */
package nextstack.org.tidesweather.ui.screens.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import nextstack.org.tidesweather.ui.model.StationMapItem
import nextstack.org.tidesweather.ui.screens.map.states.MapState

class MapFragmentCollectStationsState(
    private val flow: Flow<MapState>
) : Flow<List<StationMapItem>> {
    override suspend fun collect(collector: FlowCollector<List<StationMapItem>>) {
        flow.collect(MapFragmentCollectStationsStateMap(collector))
    }
}
