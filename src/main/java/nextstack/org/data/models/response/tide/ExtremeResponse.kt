package nextstack.org.data.models.response.tide

import com.squareup.moshi.Json

/**
 * Model representing extreme tides conditions resource from tides API
 */
data class ExtremeResponse(
    @Json(name = "time")
    var time: String?,
    @Json(name = "type")
    val type: String?,
    @Json(name = "height")
    val height: Double?
)
