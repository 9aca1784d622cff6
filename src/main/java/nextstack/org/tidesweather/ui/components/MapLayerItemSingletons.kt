/*
 * Keeps one prebuilt composable that shows the temperature map layer item in its unselected state.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import nextstack.org.tidesweather.ui.screens.map.model.MapTile

object MapLayerItemSingletons {
    val mapLayerItem: @Composable () -> Unit =
        @Composable {
            // A bare Modifier adds no layout changes of its own.
            MapLayerItem(
                layer = MapTile.Temperature,
                selected = false,
                modifier = Modifier
            )
        }
}
