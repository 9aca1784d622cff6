/*
 * Shows a location's weather and favorite state as a Google Maps clustering item, with position
 * from latLng, title from name and snippet from address.
 */
package nextstack.org.tidesweather.ui.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import nextstack.org.common.models.Weather

data class TideUiModel(
    val id: String,
    val name: String,
    val address: String,
    val weathers: List<Weather?>,
    val isFavorite: Boolean,
    val latLng: LatLng,
) : ClusterItem {
    override fun getPosition(): LatLng {
        return latLng
    }

    override fun getTitle(): String {
        return name
    }

    override fun getSnippet(): String {
        return address
    }

    override fun getZIndex(): Float? = null
}
