/*
 * Holds one station's position, distance from a reference point, identity, favorite flag and
 * optional forecast lists, and is Serializable so it can be passed as a whole. toggleFavorite
 * changes the flag on the existing object.
 */
package nextstack.org.common.models.station

import java.io.Serializable

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveDailyPoint
import nextstack.org.common.models.weather.WeatherPoint

data class Station(
    val code: String?,
    val latitude: Double?,
    val longitude: Double?,
    val distance: Double?,
    val id: String?,
    val title: String?,
    val region: String? = null,
    var isFavorite: Boolean?,
    val extremePoints: List<ExtremePoint>? = null,
    val predictionPoints: List<PredictionPoint>? = null,
    val astronomyPoints: List<AstronomyPoint>? = null,
    val weatherPoints: List<WeatherPoint>? = null,
    val waveDailyPoints: List<WaveDailyPoint>? = null
) : Serializable

fun Station.toggleFavorite() {
    // A null flag stays null because ?.not() runs only on a non-null value; true becomes false and
    // false becomes true.
    isFavorite = isFavorite?.not()
}
