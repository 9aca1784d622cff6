/*
 * A marker clustering renderer for station map items. setSelectedItem and clearSelectedItem only
 * change the stored id; iconFor reads it when a marker is first built and again when an existing
 * item is updated, so a changed selection shows on markers as the cluster manager re-renders or
 * updates them. Cluster icons are generated on each call with the cluster's size as text over the
 * cluster marker drawable.
 */
package nextstack.org.tidesweather.ui.screens.map.helper

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.model.StationMapItem

/**
 * Draws stations with the marker icon, the selected station with the selected marker icon and
 * clusters with the cluster marker and their size.
 */
class PlaceRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<StationMapItem>
) : DefaultClusterRenderer<StationMapItem>(context, map, clusterManager) {

    /**
     * Null means no station is selected; otherwise it is compared with each item's id.
     */
    private var selectedId: String? = null

    fun setSelectedItem(item: StationMapItem) {
        selectedId = item.id
    }

    fun clearSelectedItem() {
        selectedId = null
    }

    override fun onBeforeClusterItemRendered(item: StationMapItem, markerOptions: MarkerOptions) {
        markerOptions.icon(iconFor(item)).title(item.titleName)
    }

    override fun onClusterItemUpdated(item: StationMapItem, marker: Marker) {
        marker.setIcon(iconFor(item))
    }

    override fun getDescriptorForCluster(cluster: Cluster<StationMapItem>): BitmapDescriptor {
        // A new IconGenerator is built per call; a cluster of 12 stations gets an icon reading
        // "12".
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cluster_marker))
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(cluster.size.toString()))
    }

    private fun iconFor(item: StationMapItem): BitmapDescriptor {
        // The null check keeps items with a null id from matching when nothing is selected; with
        // selectedId "A", only the item with id "A" gets the selected icon.
        val selected = selectedId != null && item.id == selectedId
        val drawable = ContextCompat.getDrawable(
            context, if (selected) R.drawable.ic_marker_selected else R.drawable.ic_marker
        )!!
        return BitmapDescriptorFactory.fromBitmap(drawable.toBitmap())
    }
}
