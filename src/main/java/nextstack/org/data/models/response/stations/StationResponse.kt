package nextstack.org.data.models.response.stations

import com.squareup.moshi.Json

/**
 * A tide station as the backend lists it; distance is set by the nearest search.
 */
data class StationResponse(
    @Json(name = "id")
    val id: String?,
    @Json(name = "code")
    val code: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "region")
    val region: String?,
    @Json(name = "latitude")
    val latitude: Double?,
    @Json(name = "longitude")
    val longitude: Double?,
    @Json(name = "distance")
    val distance: Double?,
    @Json(name = "isFavorite")
    val isFavorite: Boolean?
)
