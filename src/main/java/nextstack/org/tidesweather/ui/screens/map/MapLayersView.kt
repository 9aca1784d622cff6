/*
 * Shows every map tile layer in a column and turns a tap into a view model event. MapLayersView
 * reads the selected tile and the premium flag from the view model's UI state. It hands
 * MapLayersViewContent a callback that sends either a paywall request or a tile update. Taps on
 * the layer that is already selected send nothing, and NoLayer is never drawn as selected.
 */
package nextstack.org.tidesweather.ui.screens.map

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import nextstack.org.tidesweather.ui.components.MapLayerItem
import nextstack.org.tidesweather.ui.screens.map.model.MapTile
import nextstack.org.tidesweather.ui.screens.map.states.MapEvent

@Suppress("FunctionNaming")
@Composable
fun MapLayersView(viewModel: MapViewModel) {
    // Collecting the state flow recomposes this view whenever the selected tile or the premium
    // flag changes.
    val state by viewModel.stateUi.collectAsState()
    val tile = state.selectedTile
    MapLayersViewContent(
        tile = tile,
        onMapLayerSelected = { layer ->
            // Any layer other than NoLayer requires premium
            if (!state.isUserPremium && layer != MapTile.NoLayer) {
                viewModel.sendEvent(MapEvent.OnPaywallRequest)
            } else {
                viewModel.sendEvent(MapEvent.OnUpdateTile(layer))
            }
        },
    )
}

@Suppress("FunctionNaming")
@Composable
private fun MapLayersViewContent(
    modifier: Modifier = Modifier,
    tile: MapTile,
    onMapLayerSelected: (MapTile) -> Unit,
) {
    // Remembered so the same entry list is reused across recompositions.
    val layers = remember { MapTile.entries }

    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        items(layers) { layer ->
            val selected = layer == tile
            MapLayerItem(
                layer = layer,
                selected = selected && layer != MapTile.NoLayer,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tapping the current layer is ignored, so no repeat update or paywall
                        // event is sent.
                        if (!selected) {
                            onMapLayerSelected(layer)
                        }
                    },
            )
        }
    }
}
