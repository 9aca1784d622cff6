package nextstack.org.data.models.response.tide

import com.squareup.moshi.Json

/**
 * Model representing predictions conditions resource from tides API
 */
data class PredictionsResponse(
    @Json(name = "time")
    var time: String?,
    @Json(name = "height")
    val height: Double?
)
