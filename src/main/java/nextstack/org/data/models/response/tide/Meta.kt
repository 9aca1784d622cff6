package nextstack.org.data.models.response.tide

import com.squareup.moshi.Json

/**
 * Model representing meta conditions resource from tides API
 */
data class Meta(
    @Json(name = "requestCount")
    val requestCount: Int?,
    @Json(name = "lng")
    val lng: Double?,
    @Json(name = "dailyQuota")
    val dailyQuota: Int?,
    @Json(name = "cost")
    val cost: Int?,
    @Json(name = "lat")
    val lat: Double?,
    @Json(name = "start")
    val start: String?
)
