/*
 * Wraps a single nullable favorite value under the JSON key favorite.
 */
package nextstack.org.data.models.request.stations

import com.squareup.moshi.Json

data class AddFavoriteRequest (
    @Json(name = "favorite")
    val favorite: String?,
)
