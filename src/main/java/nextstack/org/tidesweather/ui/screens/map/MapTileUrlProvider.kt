/*
 * Supplies 256 by 256 pixel weather overlay tiles to a Google Maps tile overlay by formatting a
 * tile URL from the layer name, zoom, x and y.
 */
package nextstack.org.tidesweather.ui.screens.map

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL
import java.util.Locale
import nextstack.org.tidesweather.ui.screens.map.model.MapTile

class MapTileUrlProvider(private val mapTile: MapTile) :
    UrlTileProvider(256, 256) {
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        // Outside zoom 2 to 17 no URL is built, so no tile is drawn there. Locale.US keeps the
        // formatted numbers in ASCII digits.
        if (zoom in 2..17) {
            val url = String.format(
                Locale.US,
                "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=YOUR_API_KEY",
                mapTile.layerName, zoom, x, y
            )
            return try {
                URL(url)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }
}
