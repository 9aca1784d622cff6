/*
 * Turns a tide station's coordinates, identity, favorite flag and optional tide and astronomy data
 * into a clustering item that a Google Map can place and group.
 */
package nextstack.org.tidesweather.ui.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint

data class StationMapItem(
    val code: String?,
    val latitude: Double,
    val longitude: Double,
    val distance: Double?,
    val id: String?,
    val titleName: String,
    var isFavorite: Boolean?,
    val extremePoints: List<ExtremePoint>? = null,
    val predictionPoint: List<PredictionPoint>? = null,
    val astronomyPoints: List<AstronomyPoint>? = null,
) : ClusterItem {

    /**
     * A new LatLng is built on each call from the two stored coordinates.
     */
    override fun getPosition(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun getTitle(): String {
        return titleName
    }

    /**
     * The station code is used as the marker snippet and may be null.
     */
    override fun getSnippet(): String? {
        return code
    }

    /**
     * No z-index is supplied, so this item does not set marker stacking order.
     */
    override fun getZIndex(): Float? = null
}
